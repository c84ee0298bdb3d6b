/*
 * Supplies empty bodies for the Gesture.StateListener and Gesture.RangeListener callbacks and for
 * a set of extra hooks, so a subclass overrides only the ones it needs. Only two defaults do
 * anything: onStateRangeChanged forwards to onPositionChanged, and onRangeStopped forwards to
 * onHidden. A subclass that overrides a forwarding target therefore also receives those range
 * events.
 */
package com.smart.base;

import android.view.MotionEvent;

/**
 * {@link Gesture.StateListener} 与 {@link Gesture.RangeListener} 的空实现适配器
 * 
 */
public abstract class TouchEventAdapter implements Gesture.StateListener,
		Gesture.RangeListener {

	public TouchEventAdapter() {
	}

	@Override
	public void onStateChanged(Gesture current, int oldState) {
	}

	@Override
	public void onStateRangeChanged(Gesture current, int oldState, int newState) {
		// The old state is passed as the index argument and the new state as position, so a change
		// from state 1 to 3 calls onPositionChanged(1, 3).
		onPositionChanged(oldState, newState);
	}

	public void onReset() {
	}

	public void onIndexChanged(int index) {
	}

	public void onPositionChanged(int index, int position) {
	}

	public void onMotionEvent(int action, int source, int metaState,
			int[] pointerIds, int[] toolTypes, float[] coords,
			int[] buttonStates, MotionEvent event) {
	}

	public void onTimeChanged(int time, long delay) {
	}

	public void onTextChanged(int index, String text) {
	}

	public void onTextPairChanged(int index, String text, String oldText) {
	}

	public void onNameChanged(String name) {
	}

	public void onNameToggled(String name, boolean state) {
	}

	public void onFlagChanged(boolean flag, int value) {
	}

	public void onFlagDetailChanged(boolean flag, int value, String detailed) {
	}

	public void onClear() {
	}

	public void onRemoved(int type) {
	}

	public void onRangeRemoved(int start, int end) {
	}

	public void onEntryRemoved(int key, String value, String oldValue) {
	}

	@Override
	public void onStateEnded(Gesture current, int totalTime, int effectedTime) {
	}

	public void onNameRemoved(String name) {
	}

	public void onStop() {
	}

	public void onIndexStopped(int index) {
	}

	public void onRangeStopped(int start, int end) {
		// Only start is forwarded and end is dropped, so stopping the range 2..5 calls onHidden(2)
		// once.
		onHidden(start);
	}

	public void onNameStopped(String name) {
	}

	public void onDelayed(int index) {
	}

	public void onDelayedRange(int start, int end) {
	}

	public void onNameDelayed(String name) {
	}

	public void onVisible(int index) {
	}

	public void onHidden(int index) {
	}

	public void onActive(int index) {
	}

	public void onInactive(int index) {
	}

	public void onFocus(int index) {
	}

}
