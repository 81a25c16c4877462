package com.velriria.army2;

import android.os.Bundle;

import app.base.GameActivity;
import app.base.LauncherConfig;
import game.GameApp;
import state.SavedState;

public class AndroidLauncher extends GameActivity {
  protected void onCreate(SavedState savedInstanceState) {
    // Casting through Object compiles for any type, but at run time it throws ClassCastException
    // unless the object is a Bundle.
    super.onCreate((Bundle) (Object) savedInstanceState);

    LauncherConfig config = new LauncherConfig();

    startGame(new GameApp(), config);
  }
}
