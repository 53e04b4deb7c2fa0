/*
 * Colors one substring of a text by returning a SpannableStringBuilder with a ForegroundColorSpan
 * over that substring, and puts a strike-through on a TextView. One instance is shared through
 * getInstance.
 */
package com.calbero.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 处理单个TextView内文本颜色
 */
public class SpannalTextManager {

	private static SpannalTextManager manager;
	
	public static SpannalTextManager getInstance(){
		if (manager==null) {
			manager=new SpannalTextManager();
		}
		return manager;	
	}

   public SpannableStringBuilder getTextHieght(String str,String text,int color){   
				SpannableStringBuilder style = new SpannableStringBuilder(str);  
				// Only the first occurrence is colored: for "Total 30" and "30", indexOf gives 6
				// and the span covers 6 to 8. No match leaves the text plain.
				int flag=str.indexOf(text);  
				if(flag!=-1){  
				   // SPAN_INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the span
				   // take the color too.
				   int text_len=flag+text.length(); 
				    //构造文本样式，这些样式都继承于CharacterStyle类  
				    ForegroundColorSpan redSpan = new ForegroundColorSpan(color);  
				    //将构造的文本样式“贴”到我们的目标文本上  
				    style.setSpan(redSpan, flag, text_len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
				    }  
		return style;   
   }
   public SpannableStringBuilder getTextHieght(String str,String text,String mColor){
	   SpannableStringBuilder style = new SpannableStringBuilder(str);  
		int flag=str.indexOf(text);  
		// Works like the int overload, but the color string goes through Color.parseColor, which
		// throws IllegalArgumentException for a format it does not know.
		if(flag!=-1){  
		   int text_len=flag+text.length(); 
		    //构造文本样式，这些样式都继承于CharacterStyle类  
		    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(mColor));  
		    //将构造的文本样式“贴”到我们的目标文本上  
		    style.setSpan(redSpan, flag, text_len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		    }  
	return style;    
         
   }

   public void setTextStrike(TextView tv){
	   // setFlags replaces every paint flag with anti-alias and strike-through, so any other flag
	   // set earlier is cleared.
	   tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
	   		

   }
}
