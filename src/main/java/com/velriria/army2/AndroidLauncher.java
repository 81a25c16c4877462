/*
 * Android entry activity that runs the base onCreate, then starts the game with a new GameScreen
 * and an unmodified LauncherConfig.
 */
package com.velriria.army2;

import android.os.Bundle;

import app.base.GameActivity;
import app.base.LauncherConfig;
import game.GameScreen;

public class AndroidLauncher extends GameActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LauncherConfig config = new LauncherConfig();

    startGame(new GameScreen(), config);
  }
}
