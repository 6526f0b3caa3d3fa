package com.norvania.dianjinweb.core;

/**
 * Empty Component subtype with no behaviour of its own.
 */
public class LogManager extends Component {
}
