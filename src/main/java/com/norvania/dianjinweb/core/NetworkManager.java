package com.norvania.dianjinweb.core;

public class NetworkManager extends Component {
}
