// Stand-in for the com.github.javiersantos AppUpdater library, which no registry serves: only the values this app uses.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom { GOOGLE_PLAY }
