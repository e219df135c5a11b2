/* Stand-in for the host aggregator framework (com.quicksdk), which loads the channel adapter: only what the adapter and the host example call. */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, EXIT
}
