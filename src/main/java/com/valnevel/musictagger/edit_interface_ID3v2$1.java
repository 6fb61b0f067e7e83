/*
 * Applies the character encoding picked from a list of eight choices: each case stores a charset
 * name in the fragment's charset_type, calls convertChars and logs the name to standard output.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_ID3v2$1 implements DialogInterface.OnClickListener {
   final edit_interface_ID3v2 fragment;

   edit_interface_ID3v2$1(edit_interface_ID3v2 fragment) {
      this.fragment = fragment;
   }

   /**
    * which is the picked item's position, so cases 0 to 7 must stay in the same order as the
    * encodings listed in the dialog; for example, item 3 gives ISO-8859-6. Any other index leaves
    * charset_type unchanged and skips convertChars.
    */
   public void onClick(DialogInterface dialog, int which) {
      switch(which) {
      case 0:
         this.fragment.charset_type = "UTF-8";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 1:
         this.fragment.charset_type = "ISO-8859-1";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 2:
         this.fragment.charset_type = "ISO-8859-5";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 3:
         this.fragment.charset_type = "ISO-8859-6";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 4:
         this.fragment.charset_type = "ISO-8859-11";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 5:
         this.fragment.charset_type = "EUC-KR";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      case 6:
         this.fragment.charset_type = "EUC-JP";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
         break;
      // The last case has no break because nothing follows the switch; a case added after it needs
      // a break here to avoid falling through.
      case 7:
         this.fragment.charset_type = "GB2312";
         this.fragment.convertChars();
         java.lang.System.out.println("ENCODING SELECTED: " + this.fragment.charset_type);
      }

   }
}
