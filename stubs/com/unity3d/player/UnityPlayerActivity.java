// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity).
// Its content is an empty frame standing for the game view; every lifecycle method is
// inherited from Activity so the game activity can override them.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty frame instead of Unity's player view.
        setContentView(new FrameLayout(this));
    }
}
