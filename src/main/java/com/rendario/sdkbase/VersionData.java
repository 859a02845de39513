package com.rendario.sdkbase;

/**
 * The game's version data, held in GameActivity.versionData.
 */
public class VersionData {
}
