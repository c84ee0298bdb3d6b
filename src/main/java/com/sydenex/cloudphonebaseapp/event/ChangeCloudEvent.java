/*
 * Declares an empty class with no fields, state or behaviour.
 */
package com.sydenex.cloudphonebaseapp.event;

public class ChangeCloudEvent {
}
