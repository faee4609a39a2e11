package com.lanvavio.clsp.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 替身后台的图片：没有真的图片文件，按名字在代码里生成一张 48x48 的小 PNG
 * （底色和斜纹由名字决定，同名同图，不同名一般不同色）。
 */
public class Png {
	static final int SIZE = 48;

	public static byte[] of(String name) {
		int hash = name.hashCode();
		int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);
		int step = 4 + ((hash >>> 24) & 7);
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < SIZE; y++) {
				raw.write(0);
				for (int x = 0; x < SIZE; x++) {
					boolean stripe = (x + y) / step % 2 == 0;
					raw.write(stripe ? r : r / 2);
					raw.write(stripe ? g : g / 2);
					raw.write(stripe ? b : b / 2);
				}
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(zipped);
			z.write(raw.toByteArray());
			z.close();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(SIZE);
			d.writeInt(SIZE);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
