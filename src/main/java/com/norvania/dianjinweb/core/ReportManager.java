/*
 * Declares a subclass of Component that adds no members of its own.
 */
package com.norvania.dianjinweb.core;

public class ReportManager extends Component {
}
