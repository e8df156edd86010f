/*
 * Decrypts hex text with IDEA in ECB mode. decrypt converts the hex to bytes, pads them to whole
 * 8-byte blocks, and passes each block through processBlock with the key stored by setKey. It then
 * drops the last six characters of the decoded string. For every block, the 52 subkeys are rebuilt
 * from that key and inverted for decryption, and eight rounds of 16-bit addition, XOR and
 * multiplication modulo 65537 are applied. setKey must be called first; until then key is null and
 * decrypt returns the empty string.
 */
package unnamed;

// IDEA block cipher used to decrypt hex-encoded strings.
public final class IdeaCipher {
   private byte[] key;

   public final byte[] setKey(String keyText) {
      int length;
      // Short text is right-padded with '0' characters, so "abc" becomes "abc" followed by
      // thirteen zeros; longer text keeps only its first 16 characters.
      if ((length = keyText.length()) < 16) {
         for(int i = 0; i < 16 - length; ++i) {
            keyText = keyText.concat("0");
         }
      } else {
         keyText = keyText.substring(0, 16);
      }

      this.key = keyText.getBytes();
      return this.key;
   }

   public final String decrypt(String hexText) {
      String fallback = "";

      try {
         String decoded;
         // The bytes become a string in the default charset, minus the last six characters. An
         // odd-length or non-hex input, or a result shorter than six characters, throws inside the
         // try, so the method returns the empty string.
         int end = (decoded = new String(this.processBlocks(this.key, hexToBytes(hexText.getBytes()), false))).length() - 6;
         return decoded.substring(0, end);
      } catch (Exception e) {
         e.printStackTrace();
         return fallback;
      }
   }

   private byte[] processBlock(byte[] keyBytes, byte[] input, boolean encrypt) {
      byte[] output = new byte[8];
      this.ideaRounds(this.buildSubkeys(encrypt, keyBytes), input, output);
      return output;
   }

   private static int readWord(byte[] data, int offset) {
      // Reads a big-endian unsigned word. The mask removes the sign extension of the high byte, so
      // the bytes 0xFF,0x01 read as 0xFF01.
      return (data[offset] << 8 & '\uff00') + (data[offset + 1] & 255);
   }

   private static void writeWord(int value, byte[] data, int offset) {
      data[offset] = (byte)(value >>> 8);
      data[offset + 1] = (byte)value;
   }

   // multiplication modulo 65537, with 0 standing for 65536
   private static int mulMod(int a, int b) {
      int result;
      // Zero stands for 65536, which is -1 modulo 65537, so the product is the other operand
      // negated. When both are zero, 65537 is masked to 1, which matches 65536 squared.
      if (a == 0) {
         result = 65537 - b;
      } else if (b == 0) {
         result = 65537 - a;
      } else {
         // The product can overflow int, but it fits in 32 unsigned bits, which >>> 16 reads
         // correctly. Since 65536 is -1 modulo 65537, the remainder is low minus high, plus 1 when
         // low is smaller. For example, 300*300 = 90000 gives low 24464 and high 1, so the result
         // is 24463.
         int product = a * b;
         int low = product & '\uffff';
         int high = product >>> 16;
         result = low - high + (low < high ? 1 : 0);
      }

      return result & '\uffff';
   }

   private void ideaRounds(int[] subkeys, byte[] input, byte[] output) {
      int keyIndex = 0;
      int x1 = readWord(input, 0);
      int x2 = readWord(input, 2);
      int x3 = readWord(input, 4);
      int x4 = readWord(input, 6);

      // Each round takes six subkeys, using indices 0 to 47; indices 48 to 51 feed the output step
      // after the loop.
      for(int round = 0; round < 8; ++round) {
         int t1 = mulMod(x1, subkeys[keyIndex++]);
         int t2 = x2 + subkeys[keyIndex++] & '\uffff';
         int t3 = x3 + subkeys[keyIndex++] & '\uffff';
         int t4 = mulMod(x4, subkeys[keyIndex++]);
         int savedT2 = t2;
         int savedT3 = t3;
         int mixA = t3 ^ t1;
         int mixB = t2 ^ t4;
         int mulA = mulMod(mixA, subkeys[keyIndex++]);
         int mulB = mulMod(mixB + mulA & '\uffff', subkeys[keyIndex++]);
         int sum = mulA + mulB & '\uffff';
         x1 = t1 ^ mulB;
         x4 = t4 ^ sum;
         // The middle two words swap every round; writing x3 before x2 below undoes the swap from
         // the last round.
         x2 = mulB ^ savedT3;
         x3 = sum ^ savedT2;
      }

      writeWord(mulMod(x1, subkeys[keyIndex++]), output, 0);
      writeWord(x3 + subkeys[keyIndex++], output, 2);
      writeWord(x2 + subkeys[keyIndex++], output, 4);
      writeWord(mulMod(x4, subkeys[keyIndex]), output, 6);
   }

   private int[] expandKey(byte[] keyBytes) {
      int[] subkeys = new int[52];
      int i;
      // Keys shorter than 16 bytes are zero-filled on the left; only the first 16 bytes are ever
      // read.
      if (keyBytes.length < 16) {
         byte[] padded = new byte[16];
         System.arraycopy(keyBytes, 0, padded, padded.length - keyBytes.length, keyBytes.length);
         keyBytes = padded;
      }

      for(i = 0; i < 8; ++i) {
         subkeys[i] = readWord(keyBytes, i * 2);
      }

      // Each new word joins the low 7 bits of one earlier word with the high 9 bits of the next.
      // This makes every group of eight the previous 128 bits rotated left by 25, and positions 6
      // and 7 of a group wrap back inside the preceding group.
      for(i = 8; i < 52; ++i) {
         if ((i & 7) < 6) {
            subkeys[i] = (subkeys[i - 7] & 127) << 9 | subkeys[i - 6] >> 7;
            subkeys[i] &= '\uffff';
         } else if ((i & 7) == 6) {
            subkeys[i] = (subkeys[i - 7] & 127) << 9 | subkeys[i - 14] >> 7;
            subkeys[i] &= '\uffff';
         } else {
            subkeys[i] = (subkeys[i - 15] & 127) << 9 | subkeys[i - 14] >> 7;
            subkeys[i] &= '\uffff';
         }
      }

      return subkeys;
   }

   private static int mulInverse(int value) {
      // 0 and 1 are their own inverses, with 0 standing for 65536. Any other value runs the
      // extended Euclidean algorithm against 65537, with coefficients kept to 16 bits.
      if (value < 2) {
         return value;
      } else {
         int t0 = 1;
         int t1 = 65537 / value;
         int remainder = 65537 % value;

         while(remainder != 1) {
            int quotient = value / remainder;
            value %= remainder;
            t0 = t0 + t1 * quotient & '\uffff';
            if (value == 1) {
               return t0;
            }

            quotient = remainder / value;
            remainder %= value;
            t1 = t1 + t0 * quotient & '\uffff';
         }

         return 1 - t1 & '\uffff';
      }
   }

   private static int addInverse(int value) {
      return 0 - value & '\uffff';
   }

   private int[] invertKey(int[] subkeys) {
      // Fills the schedule from the end backwards, inverting the multiplication keys and negating
      // the addition keys. The inner rounds swap their two addition keys to match the word swap,
      // and the two keys of each mixing step are copied unchanged.
      int outIndex = 52;
      int inIndex = 0;
      int[] inverted = new int[52];
      int key1 = mulInverse(subkeys[inIndex++]);
      int key2 = addInverse(subkeys[inIndex++]);
      int key3 = addInverse(subkeys[inIndex++]);
      int key4 = mulInverse(subkeys[inIndex++]);
      inverted[--outIndex] = key4;
      inverted[--outIndex] = key3;
      inverted[--outIndex] = key2;
      inverted[--outIndex] = key1;

      for(int round = 1; round < 8; ++round) {
         key1 = subkeys[inIndex++];
         key2 = subkeys[inIndex++];
         inverted[--outIndex] = key2;
         inverted[--outIndex] = key1;
         key1 = mulInverse(subkeys[inIndex++]);
         key2 = addInverse(subkeys[inIndex++]);
         key3 = addInverse(subkeys[inIndex++]);
         key4 = mulInverse(subkeys[inIndex++]);
         inverted[--outIndex] = key4;
         inverted[--outIndex] = key2;
         inverted[--outIndex] = key3;
         inverted[--outIndex] = key1;
      }

      key1 = subkeys[inIndex++];
      key2 = subkeys[inIndex++];
      inverted[--outIndex] = key2;
      inverted[--outIndex] = key1;
      key1 = mulInverse(subkeys[inIndex++]);
      key2 = addInverse(subkeys[inIndex++]);
      key3 = addInverse(subkeys[inIndex++]);
      key4 = mulInverse(subkeys[inIndex]);
      inverted[--outIndex] = key4;
      inverted[--outIndex] = key3;
      inverted[--outIndex] = key2;
      inverted[--outIndex] = key1;
      return inverted;
   }

   private int[] buildSubkeys(boolean encrypt, byte[] keyBytes) {
      return encrypt ? this.expandKey(keyBytes) : this.invertKey(this.expandKey(keyBytes));
   }

   private static byte[] padBlock(byte[] data, int blockSize) {
      int length = data.length;
      // Always adds 1 to blockSize bytes, each equal to the count. For example, 5 bytes in blocks
      // of 8 gain three bytes of value 3, while 16 bytes gain eight bytes of value 8.
      int padding = blockSize - length % blockSize;
      byte[] padded = new byte[length += padding];
      System.arraycopy(data, 0, padded, 0, data.length);

      for(blockSize = data.length; blockSize < length; ++blockSize) {
         padded[blockSize] = (byte)padding;
      }

      return padded;
   }

   private byte[] processBlocks(byte[] keyBytes, byte[] data, boolean encrypt) {
      // A 16-byte key grows to 32 bytes here, but each block copies only the first 16.
      keyBytes = padBlock(keyBytes, 16);
      data = padBlock(data, 8);
      int length;
      byte[] result = new byte[length = data.length];

      for(int block = 0; block < length / 8; ++block) {
         byte[] blockKey = new byte[16];
         byte[] blockData = new byte[8];
         System.arraycopy(keyBytes, 0, blockKey, 0, 16);
         System.arraycopy(data, block * 8, blockData, 0, 8);
         System.arraycopy(this.processBlock(blockKey, blockData, encrypt), 0, result, block * 8, 8);
      }

      return result;
   }

   private static byte[] hexToBytes(byte[] hex) {
      if (hex.length % 2 != 0) {
         throw new IllegalArgumentException("Length Not Double Num");
      } else {
         byte[] bytes = new byte[hex.length / 2];

         for(int i = 0; i < hex.length; i += 2) {
            String pair = new String(hex, i, 2);
            bytes[i / 2] = (byte)Integer.parseInt(pair, 16);
         }

         return bytes;
      }
   }
}
