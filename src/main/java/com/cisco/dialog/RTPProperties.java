package com.cisco.dialog;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

/**
 * RTP media properties.
 */
public class RTPProperties {

	/**
	 * The RTP payload types (codecs), as the call control numbers them.
	 */
	public static final class Payload {
		public static final int G711_ALAW = 2;
		public static final int G711_ULAW = 4;
		public static final int G729 = 11;

		/**
		 * TYPES and NAMES are parallel arrays: entry i of one matches entry i of the other. Add a
		 * payload to both at the same index.
		 */
		private static final int[] TYPES = { G711_ALAW, G711_ULAW, G729 };
		private static final String[] NAMES = { "G711_ALAW", "G711_ULAW", "G729" };

		private Payload() {
		}

		/**
		 * @param name the payload name.
		 * @return the payload type, 0 for an unknown name.
		 */
		public static int fromString(String name) {
			for (int i = 0; i < NAMES.length; i++) {
				// name must not be null. Case and surrounding blanks are ignored, e.g. " g729 "
				// gives 11.
				if (NAMES[i].equalsIgnoreCase(name.trim())) {
					return TYPES[i];
				}
			}
			// 0 is none of the types, so it marks an unknown name.
			return 0;
		}

		/**
		 * @param payload the payload type.
		 * @return its name.
		 */
		public static String toString(int payload) {
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i] == payload) {
					return NAMES[i];
				}
			}
			// An unknown type comes back as its number, e.g. 18 gives "18".
			return String.valueOf(payload);
		}

		/**
		 * @param payload the payload type.
		 * @return the audio format of the payload.
		 * @throws WrongAudioFormatException if the payload has no audio format here.
		 */
		public static AudioFormat toAudioFormat(int payload) throws WrongAudioFormatException {
			switch (payload) {
			case G711_ALAW:
				return new AudioFormat(AudioFormat.ALAW, 8000f, 8, 1);
			case G711_ULAW:
				return new AudioFormat(AudioFormat.ULAW, 8000f, 8, 1);
			// G729 has no format here, so it throws as well.
			default:
				throw new WrongAudioFormatException("no audio format for payload " + toString(payload));
			}
		}
	}
}
