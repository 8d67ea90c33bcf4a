/*
 * A lazily created single Observable: notifyChanged calls setChanged before notifyObservers,
 * because java.util.Observable skips notifying observers unless it is marked changed.
 */
package com.ixrovia.lisa.wallpaper.view.observables;

import java.util.Observable;

public class ThemeChangeObservable extends Observable {
  private static ThemeChangeObservable instance;

  private ThemeChangeObservable() {
  }

  public static ThemeChangeObservable getInstance() {
    if (instance == null) {
      instance = new ThemeChangeObservable();
    }

    return instance;
  }

  public void notifyChanged() {
    setChanged();
    notifyObservers();
  }
}
