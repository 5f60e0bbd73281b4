/*
 * receiveSms is the entry point for tests and wraps one PDU in the pdus extra with the 3gpp
 * format. pdu writes the PDU fields in the order a GSM decoder reads them. hex turns each sender
 * character into one nibble of a swapped semi-octet pair.
 */
package com.pelvavik.thumb.accounts;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The phone's side of an SMS: delivers a text as the radio would, as an SMS_RECEIVED broadcast
 * carrying one GSM SMS-DELIVER PDU (UCS-2 body).
 */
final class Phone {

	private Phone() {
	}

	static void receiveSms(Context context, String from, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, body) });
		intent.putExtra("format", "3gpp");
		context.sendOrderedBroadcast(intent, null);
	}

	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no SMSC address
		out.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: an 11-digit number writes 11.
		out.write(from.length());
		out.write(0x81); // unknown type, ISDN plan
		// An odd digit count is padded with F so the digits pair up. For example, 13800000002
		// becomes 13800000002F, and its pairs write 0x31, 0x08 and so on up to 0xF2, with the low
		// nibble first.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write((hex(digits.charAt(i + 1)) << 4) | hex(digits.charAt(i)));
		}
		out.write(0x00); // protocol id
		out.write(0x08); // UCS-2
		// A fixed seven-byte timestamp, identical in every PDU built here.
		byte[] stamp = { 0x32, 0x21, 0x41, 0x01, 0x00, 0x00, 0x00 };
		out.write(stamp, 0, stamp.length);
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is the byte count of the UTF-16BE text, two per character, so 6
		// characters give 12. write keeps only the low eight bits, so the body must stay under 128
		// characters.
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	/**
	 * Expects only decimal digits and the F filler. Any other character gives a value outside 0 to
	 * 15.
	 */
	private static int hex(char c) {
		return c == 'F' ? 0xF : c - '0';
	}
}
