package com.bratenor.types;

/** Class to hold MAC address bytes and string representation
 */
public class MacAddress
   {
   //-----------------------------------------------------
   private int      mLength;
   private byte[]   mValue;
   
   //-----------------------------------------------------
   private MacAddress()
      {
      mLength = 6;
      mValue  = new byte[mLength];
      
      for (int l = 0; l < mLength; ++l)
         mValue[l] = 0;
      }
   
   //-----------------------------------------------------
   public MacAddress (byte[] macValue, int len) throws IllegalArgumentException
      {
      mLength = len;
      Set (macValue, len);
      }
      
   //-----------------------------------------------------
   // Copy constructor
   public MacAddress (MacAddress mac)
      {
      // DoCopy writes mac.mLength bytes into this 6-byte array. That fits because every
      // constructor here yields length 6.
      mLength = 6;
      mValue  = new byte[mLength];
      
      DoCopy (mac);
      }
      
   //-----------------------------------------------------
   public MacAddress Copy (MacAddress mac)
      {
      // Overwrites this address in place and returns this so calls can be chained.
      DoCopy (mac);
      return (this);
      }

   //-----------------------------------------------------
   // Set the value of this MAC address bytes
   private void Set (byte[] macValue, int len) throws IllegalArgumentException
      {
      if (macValue.length != len)
         throw new IllegalArgumentException ("Mac address value length is different than length");
         
      mValue = new byte[len]; // force same length as parameter
      
      if (len != 6)
         throw new IllegalArgumentException ("Bad Mac address length: " + len);
      
      for (int b = 0; b < len; ++b)
         mValue[b] = macValue[b];
   
      mLength = len;
      }

   //-----------------------------------------------------
   // Returns a reference to the value of this address
   public final byte[] Value()
      {
      // Returns the internal array itself. Writing into it changes this address and its hashCode,
      // which breaks lookups while the address is a map or set key.
      return (mValue);
      }
   
   //-----------------------------------------------------
   // Returns the length of this MAC address
   public int Length()
      {
      return (mLength);
      }
   
   //-----------------------------------------------------
   public void Zero()
      {
      for (int l = 0; l < mLength; ++l)
         mValue[l] = 0;
      }
   
   //-----------------------------------------------------
   // Returns the canonical string representation of this MAC address.
   // That is: hex values separated with colons.
   @Override
   public String toString ()
      {
      return (toString (':'));
      }
   
   //-----------------------------------------------------
   private String toString (char separator)
      {
      // Keeps deleteCharAt below from being called with -1 when there are no bytes.
      if (mLength == 0)
         return ("");
      
      // Each byte gives two lowercase hex digits plus the separator, e.g. 0x0A gives "0a:". Six
      // bytes need 18 characters, and the result is 17 once the last separator is dropped.
      StringBuilder b = new StringBuilder(mLength * (2+1)); // Assume 2 hex digits and one separator for each AP MAC
      
      int value;
      
      for (int l = 0; l < mLength; ++l)
         {
         // Masking undoes sign extension: byte -1 becomes 255 and prints as "ff" instead of a
         // negative number.
         value = mValue[l] & 0xff;
         if (value < 16)
            b.append('0');
         // Integer.toHexString returns the digits in lower case
         b.append (Integer.toHexString(value));
         b.append (separator);
         }
      
      // Omit last separator
      b.deleteCharAt (b.length() - 1);
      
      return (b.toString());
      }
   
   //-----------------------------------------------------
   // Creates a MAC address from its string representation (such as "00:00:00:00:00:00")
   public static MacAddress FromString (String address)
      {
      // Returns null instead of throwing on bad text. The text needs exactly six colon-separated
      // groups of one or two hex digits in either case: "0:1A:2:3:4:5" gives 00:1a:02:03:04:05.
      // address must not be null, because address.length() is called outside the try.
      MacAddress macAddr = null;
      
      byte [] bytes = new byte [6];
      
      ZeroMac (bytes);
      
      final int addrLength = address.length();

      int i_start = 0;
      int i_end = 0;
      
      try
         {
         int b;

         for (b = 0; b < 6  &&  i_start < addrLength;  ++b)
            {
            i_end = address.indexOf (':', i_start);
            
            if (i_end < 0)
               i_end = addrLength;
            
            bytes[b] = ParseByte (address, i_start, i_end);
            
            i_start = i_end + 1;
            }
            
         // i_end is at the end only when the last group parsed ran to the end of the string. A
         // seventh group or a trailing colon leaves i_end on a colon. Fewer than six groups, or an
         // empty string, leave b below 6. Every one of these cases returns null.
         if (i_end >= addrLength)
            {
            if (b == 6)
               {
               macAddr = new MacAddress (bytes, 6);
               }
            }
         }
         
      catch (NumberFormatException e)
         {
         }
      
      return (macAddr);
      }
      
   //-----------------------------------------------------
   public MacAddress Duplicate ()
      {
      MacAddress mac = new MacAddress ();
      mac.DoCopy (this);
      return (mac);
      }
      
   //-----------------------------------------------------
   // Returns the byte in hex, whether in one or two digits
   private static byte ParseByte (String txt, int fromNdx, int toNdx) throws NumberFormatException
      {
      // Validate the corresponding ranges
      int groupLength = toNdx - fromNdx;
      
      // An empty group ("0::1...") or one longer than two characters is rejected. Values above 127
      // wrap in the byte cast, e.g. "ff" becomes (byte)-1.
      if (groupLength < 1  ||  groupLength > 2)
         throw new NumberFormatException();

      // Parse a single byte
      return ((byte) Integer.parseInt (txt.substring (fromNdx, toNdx), 16));
      }
   
   //-----------------------------------------------------
   private static void ZeroMac (byte[] mac)
      {
      for (int i = 0; i < 6; ++i)
         mac[i] = 0;
      }
   
   //-----------------------------------------------------
   private void DoCopy (MacAddress mac)
      {
      // Copies mac.mLength bytes into the existing array, so this.mValue must be at least that
      // long. Both are 6 for every instance built here.
      for (int l = 0; l < mac.mLength; ++l)
         mValue[l] = mac.mValue[l];
   
      mLength = mac.mLength;
      }
   
   // Compute a value from the array of the MAC address
   @Override
   public int hashCode ()
      {
      // Compute a hash from the bytes of the MAC address
      
      int hash = 31;
      
      // Uses the signed byte values. Addresses that are equal give equal hashes, because equals
      // compares the same bytes.
      for (int l = 0; l < mLength; ++l)
         hash = (hash * 31) + mValue[l];
      
      return (hash);
      }
   
   @Override   
   public boolean equals (Object obj)
      {
      boolean equals = true;
      if (!(obj instanceof MacAddress))
         return (false);
      MacAddress mac = (MacAddress) obj;
      
      // Equal only when the lengths match and every byte matches.
      if (mLength == mac.mLength)
         {
         for (int l = 0; l < mLength; ++l)
            if (mValue[l] != mac.mValue[l])
               {
               equals = false;
               break;
               }
         }
      else
         equals = false;
      
      return (equals);
      }
   
   }
