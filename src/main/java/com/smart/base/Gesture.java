package com.smart.base;

/**
 * A touch gesture whose state changes are reported to its listeners.
 */
public class Gesture {

	public interface StateListener {
		void onStateChanged(Gesture current, int oldState);

		void onStateEnded(Gesture current, int totalTime, int effectedTime);
	}

	public interface RangeListener {
		void onStateRangeChanged(Gesture current, int oldState, int newState);
	}
}
