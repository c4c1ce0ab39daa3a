/*
 * Static helpers for debug output and diagnostics: writing or appending text to files, formatting
 * the current time with milliseconds and zone offset, and sampling CPU use by running top once and
 * parsing its first non-empty line. The methods share no state and need no call order, and each
 * opens and closes its own file or process.
 */
package com.dorraria.base.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtil
{
	/**
	 * Writes s to log.txt in the root of external storage only when that storage is mounted,
	 * replacing any earlier content. It returns true whether or not anything was written, and open
	 * or write failures propagate as IOException.
	 */
	public static boolean writeStringToFile(String filePath, String s, String encoding)throws IOException 
    {
		 boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sdcard是否存在 
		 if (state)
		 {
			 OutputStreamWriter os;
			 File dir = new File(Environment.getExternalStorageDirectory().toString()+ File.separator +"log" + ".txt");
			 if (!dir.exists()) {
				 dir.createNewFile();
			 } 
			 // A null or empty encoding falls back to the platform default charset.
			 if (encoding == null || encoding.length() == 0)
			 {
				 os = new OutputStreamWriter(new FileOutputStream(dir));	 
			 }
			 else
			 {
				 os = new OutputStreamWriter(new FileOutputStream(dir), encoding);
			 }
			
			os.write(s);
			os.close();
		 }
		 
		 return true;
     }
	
	 public static void appendMethodA(String fileName, String write_content)
	 {
		 try 
		 {
			 // Mode rw creates the file when it is missing, and seeking to the current length
			 // makes each call append after the existing bytes. writeBytes keeps only the low
			 // eight bits of each char, so text beyond Latin-1 is not stored as typed.
			 RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
			 long fileLength = randomFile.length();
			 randomFile.seek(fileLength);
			 randomFile.writeBytes(write_content);
			 randomFile.close();
		 } 
		 catch (IOException e) 
		 {
			 e.printStackTrace();
		 }
    }
	 
	 public static String getStringCurrentTime()
	 {
		 Date currentTime = new Date(); 
		 // Produces millisecond time followed by a numeric zone offset, such as 13:13:33.250+0800
		 // after the date.
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ"); 
		 String dateString = formatter.format(currentTime); 
		 return dateString;
	 }
	 public static void trc_log(String path, String log)
	 {
	 }
	 
	 /**
	  * Runs top once and returns a text summary built from the first non-empty output line, or a
	  * fixed marker string when the process could not be started.
	  */
	 public static String getCpuUseage()
	 {

		 String returnStr = "";
		 Process p = null;
		 try
		 {
			 p = Runtime.getRuntime().exec("top -n 1");
		 }
		 catch (IOException e1)
		 {
			 e1.printStackTrace();
		 }
		 
		  
		 trc_log("/sdcard/besttone_cpu_log.txt", "begin----");
		 if (p == null)
		 {
			 returnStr = "fali";
			 return returnStr;
		 }

		 BufferedReader br =  new BufferedReader (new InputStreamReader(p.getInputStream()));	
		 
		 trc_log("/sdcard/besttone_cpu_log.txt", "begin----1");
		 
		 String Result;  
		 try
		 {
			 // only the first non-empty line of the output is parsed
			 while (( Result = br.readLine()) != null)  
			 {
				 if (Result.trim().length() < 1)  
				 {
				 }
				 else
				 {
					 // Expects the line to hold "User" before the first % and "System" after it.
					 // Any other format throws an index exception, caught below: what was built
					 // so far is returned.
					 String[] CPUusr = Result.split("%");

					 // Worked example: for a line starting User 5%, System 3%, splitting on %
					 // gives User 5 and , System 3. Splitting those on User and on System leaves 5
					 // and 3 after trimming, and each is reported with its length.
					 returnStr += "USER:"+CPUusr[0] ;
					 String[] CPUusage = CPUusr[0].split("User");
					 String[] SYSusage = CPUusr[1].split("System");
					 returnStr += "CPU:" + CPUusage[1].trim() + " length:" + CPUusage[1].trim().length();
					 returnStr += "SYS:" + SYSusage[1].trim() + " length:" + SYSusage[1].trim().length();
					 returnStr += Result;
					 break ;   
				 }  
			 }
		 } 
		 catch (IOException | ArrayIndexOutOfBoundsException e)
		 {
			 e.printStackTrace();
		 } 
		 finally
		 {
			 // Closing the reader and the other two streams, then destroying the process, releases
			 // top's pipes even when reading stopped early.
			 try
			 {
				 br.close();
				 p.getErrorStream().close();
				 p.getOutputStream().close();
			 }
			 catch (IOException e)
			 {
				 e.printStackTrace();
			 }
			 p.destroy();
		 }
		 
		 trc_log("/sdcard/besttone_cpu_log.txt", "begin----2");
		 
		 return returnStr;
	 }
}
