/* Stand-in for the host aggregator framework (com.quicksdk), which loads the channel adapter: only what the adapter and the host example call. */
package com.quicksdk.notifier;

/** Told of an account switch the same way as of a login. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
