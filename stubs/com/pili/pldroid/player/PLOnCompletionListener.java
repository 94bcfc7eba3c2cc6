// Stand-in for PLDroid's completion listener.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
