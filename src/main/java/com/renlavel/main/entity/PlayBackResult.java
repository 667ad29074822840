package com.renlavel.main.entity;

/**
 * What a finished load hands its LoadCallback; the callers read nothing of it.
 */
public class PlayBackResult {
}
