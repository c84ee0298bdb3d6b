package media.audio.codec.error;

/**
 * Failure of the audio codec.
 */
public class AudioCodecException extends Exception {
}
