/*
 * Formats non-negative ints into seven reused builders per format instead of building a new string
 * on each call. getStringBuilder shows the number in tenths, and getNoDotStringBuilder shows it
 * plainly. Each picks the builder whose length suits the number's digit count and overwrites its
 * characters in place. The returned builder is shared and changes on the next call that picks it,
 * so callers should use it before calling again.
 */
package com.me.mygdxgame.gameobject;

/**
 * 优化版StringBuilder数字 允许的最大数字为9999999
 * 下面方法均不能超过该最大数
 * */
public class StringBuilderNumber {
	
	/**
	 * Lookup table mapping a digit 0 to 9 to its character.
	 */
	char[] numbers = new char[]{'0','1','2','3','4','5','6','7','8','9'};
	
	String TAG = "StringBuilderNumber";
	
	StringBuilder scoreStringBuilder1 = new StringBuilder("0.0");
	StringBuilder scoreStringBuilder2 = new StringBuilder("0.0");
	StringBuilder scoreStringBuilder3 = new StringBuilder("00.0");
	StringBuilder scoreStringBuilder4 = new StringBuilder("000.0");
	StringBuilder scoreStringBuilder5 = new StringBuilder("0000.0");
	StringBuilder scoreStringBuilder6 = new StringBuilder("00000.0");
	StringBuilder scoreStringBuilder7 = new StringBuilder("000000.0");
	
	/**
	 * 输入的数字按十分之一显示,小数点后只有1位数字,如15显示为1.5
	 * */
	public StringBuilder getStringBuilder(int number) {
		// The digit count picks the builder. 15 uses "0.0" and becomes "1.5"; 5 also uses "0.0"
		// and becomes "0.5"; 150 uses "00.0" and becomes "15.0".
		if(number<10)       return processStringBuilder(scoreStringBuilder1,number);
		else if(number<100) return processStringBuilder(scoreStringBuilder2,number);
		else if(number<1000)return processStringBuilder(scoreStringBuilder3,number);
		else if(number<10000)     return processStringBuilder(scoreStringBuilder4,number);
		else if(number<100000)    return processStringBuilder(scoreStringBuilder5,number);
		else if(number<1000000)   return processStringBuilder(scoreStringBuilder6,number);
		else                      return processStringBuilder(scoreStringBuilder7,number);
	}
	
	/**
	 * Writes the last digit after the dot, then fills digits leftwards from length-3 until the
	 * digits or the positions run out. Positions not reached keep their old characters, so
	 * builder1 keeps its leading '0'. A negative number throws, because % gives a negative array
	 * index. Above 9999999 the index>=0 guard drops the high digits: 12345678 becomes "234567.8".
	 */
	StringBuilder processStringBuilder(StringBuilder stringBuilder, int number){
		int index = stringBuilder.length();
		stringBuilder.setCharAt(index-1, numbers[number%10]);
		stringBuilder.setCharAt(index-2, '.');
		number /= 10;
		index = index - 3;
		while(number>0&&index>=0){
			stringBuilder.setCharAt(index, numbers[number%10]);
			number /= 10;
			index --;
		}
		return stringBuilder;
	}
	
	StringBuilder noDotStringBuilder1 = new StringBuilder("0");
	StringBuilder noDotStringBuilder2 = new StringBuilder("00");
	StringBuilder noDotStringBuilder3 = new StringBuilder("000");
	StringBuilder noDotStringBuilder4 = new StringBuilder("0000");
	StringBuilder noDotStringBuilder5 = new StringBuilder("00000");
	StringBuilder noDotStringBuilder6 = new StringBuilder("000000");
	StringBuilder noDotStringBuilder7 = new StringBuilder("0000000");
	
	/**
	 * 输入的数字
	 * 无小数点
	 * */
	public StringBuilder getNoDotStringBuilder(int number) {
		if(number<10)       return processNoDotStringBuilder(noDotStringBuilder1,number);
		else if(number<100) return processNoDotStringBuilder(noDotStringBuilder2,number);
		else if(number<1000)return processNoDotStringBuilder(noDotStringBuilder3,number);
		else if(number<10000)     return processNoDotStringBuilder(noDotStringBuilder4,number);
		else if(number<100000)    return processNoDotStringBuilder(noDotStringBuilder5,number);
		else if(number<1000000)   return processNoDotStringBuilder(noDotStringBuilder6,number);
		else                      return processNoDotStringBuilder(noDotStringBuilder7,number);
	}
	
	/**
	 * Writes every position from right to left, so positions left over after the digits run out
	 * get '0'. Beyond seven digits the higher ones are dropped: 12345678 becomes "2345678".
	 */
	StringBuilder processNoDotStringBuilder(StringBuilder stringBuilder, int number){
		int index = stringBuilder.length(), current = number;
		for(int i=index-1;i>=0;i--){
			stringBuilder.setCharAt(i, numbers[current%10]);
			current /= 10;
		}
		return stringBuilder;
	}

}
