/*
 * Reads and writes one text file, named by FILE_NAME, at the root of external storage; every
 * public method is static. write stores its text followed by CRLF, either appending to the file or
 * replacing it, and clear replaces the content with an empty line. read returns the file's lines,
 * each ending in CRLF, or null when storage is not mounted or reading fails. Callers must
 * therefore handle null as well as an empty string.
 */
package cc.sylerel.framework.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AkSdkFileUtil {

 	public static  void  clear()
 	{
 		// A truncating write of an empty string leaves only a CRLF line ending, so a later read
 		// returns that two-character string rather than an empty one.
 		write("", false);
 	}

	public static  AkSdkFileUtil  superSdkFileUtils;
	/**
	 * Begins with a slash because it is appended directly to the storage directory path.
	 */
	public static String FILE_NAME = "/aksdk.bin";
	public static Boolean mClearFlag = false;
  	public static AkSdkFileUtil getInstence()
	{
		if(superSdkFileUtils == null)
		{
			superSdkFileUtils=  new AkSdkFileUtil();
 			
 		}
		return superSdkFileUtils;
	}
	
	 public static String read(Context context) {  

		  BufferedReader  dis = null;
		  String result = "";
		  String tmp = "";
		
		  String sdcardPath   ;
		  String path    ;
		  try
		  {
			String storageState = Environment.getExternalStorageState();
			if (!storageState.equals(Environment.MEDIA_MOUNTED))
			{

				return null;
			}
			
			sdcardPath   = Environment.getExternalStorageDirectory().getCanonicalPath();
  			path    = sdcardPath + FILE_NAME;
			
			FileInputStream   fin   = new   FileInputStream(path ); 
			dis  = new BufferedReader( new   InputStreamReader (fin)); 
			StringBuilder sb = new StringBuilder("");
			// Each line gets CRLF added whatever its original ending, so a file holding "a\nb"
			// reads back as "a\r\nb\r\n".
			while ((tmp = dis.readLine()) != null) {
				
				//read file content.
				sb.append(tmp + "\r\n");					
				
			}
			
			result = sb.toString();			
			
		  }
		  catch(Exception ex)
		  {
		
			  ex.printStackTrace();  
			  // A missing file also ends up here, so null covers both a missing file and a read
			  // error.
			  return null;
		  }
		  finally
		  {
			  try
			  {
				  if(dis != null)
				  {
					  dis.close();
				  }
			  }catch(IOException e)
			  {
				  e.printStackTrace();
			  }
		  }
  		
		 return result;
	}  
	  
	  
  
	 public static void write(String info, boolean over) 
	 {  
  			String sdcardPath ;
			BufferedWriter fo = null;
			File  f  ;
		  
		    try
		    {
		    	 String storageState = Environment.getExternalStorageState();
     			if(! storageState.equals(Environment.MEDIA_MOUNTED))
    			{
    				
    				return ;
    			}
		    
		    	sdcardPath = Environment.getExternalStorageDirectory().getCanonicalPath();

		   	  	f = new File(sdcardPath + FILE_NAME);
		    
				// With over true the file opens in append mode; with false it is truncated first.
				fo = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, over)));

				fo.write(info + "\r\n");
				
				fo.flush();
		    		
		   }catch(Exception ex)
		   {
				ex.printStackTrace();
		   }finally
		   {	
			   try
			   {
				   if(fo != null)
				   {
					   fo.close();
				   } 
				   
			   }catch(IOException e)
			   {
				   e.printStackTrace();
			   }
		   }
		 
 
	 }
	 
 
	 
	 public static  void setClearFlag(Boolean flag)
	 {
		 mClearFlag = flag;
	 }
	 
	  
	}
