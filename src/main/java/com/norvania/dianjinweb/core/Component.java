/*
 * Empty common base type for the SDK's manager classes.
 */
package com.norvania.dianjinweb.core;

public class Component {
}
