/*
 * Empty Component subtype with no behaviour of its own.
 */
package com.norvania.dianjinweb.core;

public class InstallManager extends Component {
}
