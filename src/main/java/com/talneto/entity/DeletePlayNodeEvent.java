package com.talneto.entity;

/**
 * Posted on the EventBus when a device is deleted, so that live view lets it go.
 */
public class DeletePlayNodeEvent {
}
