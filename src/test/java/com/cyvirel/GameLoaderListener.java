package com.cyvirel;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.Launcher;

/**
 * Loads the tests inside the game's loader, so that they see the woven raid classes.
 */
public class GameLoaderListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Opens before discovery; boot() hands later sessions the same cached loader.
        Thread.currentThread().setContextClassLoader(Launcher.boot());
    }
}
