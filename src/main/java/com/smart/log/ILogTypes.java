package com.smart.log;

/**
 * Log types of the typed SmartLog calls (numbers 7 to 22, see SmartLog).
 */
public interface ILogTypes {
}
