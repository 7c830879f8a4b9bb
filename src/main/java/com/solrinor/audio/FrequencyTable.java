/*
 * Maps 4-bit symbols to tone frequencies through a table built lazily on first use, and converts a
 * note number into a rounded step index.
 */
package com.solrinor.audio;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class FrequencyTable {

  static private Map<Integer,Integer> map=null;//频率表

  static private synchronized void initTable() {
    if (null!=map) return;
    map=new HashMap<Integer,Integer>();
    for (int i=0;i<16;i++) {
      // Symbol i maps to 3000+200*i Hz, so 0 gives 3000 Hz and 15 gives 6000 Hz, all below the
      // lead, end and separator tones.
      map.put(i,3000+200*i);
    }
  }

  public static int frequencyForSymbol(int symbol) {
    initTable();
    Integer res=map.get(symbol);
    if (null!=res) {
      return res.intValue();
    }
    // Keys outside 0..15 are not in the table and yield -1.
    return -1;
  }

  static public int noteToIndex(float note) {
    initTable();
    float relativeNote=note-69.0f;
    float frequency=(float)(relativeNote/4.667);
    BigDecimal bigDecimal=new BigDecimal(frequency);
    // ROUND_HALF_UP rounds halves away from zero; e.g. note 78 gives 9/4.667 ≈ 1.93, which becomes
    // index 2.
    int index=bigDecimal.setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
    return index;
  }
  
  static class IntPair {
    public int first;
    public int second;
    IntPair(int f, int s) {
      this.first=f;
      this.second=s;
    }
  }

}
