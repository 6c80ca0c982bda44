package com.bratenor.ui.base;

/**
 * Starting and quitting the app from a screen.
 */
public interface AppController
{
    void startApp();

    void quitApp();
}
