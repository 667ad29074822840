package com.talneto;

/**
 * The home in the second style (theme 1): the same home as AcHomeMain (menu, tabs, results,
 * events), declared with the same attributes and its own theme in the manifest.
 */
public class AcHomeStyle extends AcHomeMain {
}
