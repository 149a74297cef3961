/*
 * Base64-encodes text after turning the digits 1, 2 and 3 into -, = and +; decoding undoes the
 * Base64 and then maps those three symbols back to digits.
 */
package com.alberel.germantv;

import android.util.Base64;

public class Encryption {
	
	public String EncodeTheText(String str){
			byte[] tempByte = str.replace("1", "-").replace("2", "=").replace("3", "+").getBytes();
			String base64 = Base64.encodeToString(tempByte, Base64.DEFAULT);
			return base64;
	}
	public String DecodeTheText(String str){
		String text = new String(Base64.decode(str, Base64.DEFAULT)).replace("-", "1").replace("=", "2").replace("+", "3");
		return text;
	}

}
