/*
 * Validates and holds a tag, a length and a payload. Tag 1 allows up to 255 payload bytes and tag
 * 2 up to 65535; any other tag, a negative tag or a null payload makes the constructor throw. The
 * final fields are set only there.
 */
package com.cisco.cluster.impl.cvd.external;

import java.util.Arrays;

public class VariableLengthDataType
{
  final short tag;
  final short len;
  final byte[] payload;
  
  protected VariableLengthDataType()
  {
    // Any subclass that chains to this no-argument constructor fails at construction.
    throw new IllegalStateException("invalid constructor");
  }
  
  public VariableLengthDataType(short tagVal,
                                byte[] payloadVal)
  throws IllegalArgumentException
  {
    if( (tagVal >=0) && (null != payloadVal) )
    {
      int length = payloadVal.length;
      switch (tagVal)
      {
        case 0x01:
          //  single byte
          if (length > 255)
          {
            throw new IllegalArgumentException("Invalid variable length data type: length is over 255  at " + length);
          }
          break;
          
        case 0x02:
          // two bytes
          if (length > 65535)
          {
            throw new IllegalArgumentException("Invalid variable length data type: length is over 65535  at " + length);
          }
          break;
          
        default:
          throw new IllegalArgumentException("Invalid tagVal: " + tagVal);
      }
      
      tag = tagVal;
      // Lengths above 32767 wrap: 40000 is stored as -25536, so getLength can return a negative
      // short.
      len = Integer.valueOf(length).shortValue();
      // Stores the caller's array itself, so later writes to it show through getPayload.
      payload = payloadVal;
    }
    else
    {
      throw new IllegalArgumentException("Invalid variable length data type: tag  " + tagVal + "; payload " + Arrays.toString(payloadVal));
    }
  }
  
  short getTag()
  {
    return tag;
  }
  
  short getLength()
  {
    return len;
  }
  
  byte[] getPayload()
  {
    return payload;
  }
  
  String getPayloadAsString()
  {
    if ((tag == 0x01) || (tag == 0x02))
    {
      // A wrapped negative len is read unsigned here.
      char[] str = new char[len & 0xFFFF];
      for (int i = 0; i < (len & 0xFFFF); i++)
      {
        byte ch = payload[i];
        if( ch < 0 ) 
        {
          // stop at the first non-ASCII byte
          break;
        }
        str[i] = (char)ch;
      }
      return new String(str);
    }
    else
    {
      return null;
    }
  }
}
