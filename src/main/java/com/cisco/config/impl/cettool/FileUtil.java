package com.cisco.config.impl.cettool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import sun.awt.shell.ShellFolder;

/**
 * 
 * This class represents utilities used to manipulate files,
 * methods included are - 
 * 1. deleting a directory
 * 2. making an empty directory
 * 3. checking if a directory exists
 * 4. cleaning out a directory
 * 5. calculating a directory's size
 * 6. fast channel copy to and from files.
 * 
 */
public class FileUtil {
	
	   /**
	    * Unit names indexed by how many times a size was divided by 1024; index 6 ("EB") is the
	    * last one reachable.
	    */
	   private static String [] metric = {"Bytes", "KB", "MB", "GB", "TB", "PB", "EB"}; 
	
	   /**
	    * Creates a readable size of the partition
	    * specified（using 1024 as the denominator)
	    * @param size the amount of space in bytes of the partition
	    * @return the meaningful size represented in string format
	    * @throws IllegalArgumentException if size is negative
	    */
	   public static String /*@ pure non_null @*/ getMeaningfulSize(long size){
		   
		   if(Long.signum(size) == -1){
			   throw new IllegalArgumentException("size can't be negative : " + size);
		   }
		   
		   // Caps the division count so the unit index never passes the last entry of metric, even
		   // for sizes near Long.MAX_VALUE.
		   final int METRIC_LENGTH = 6;
		   int count = 0;
		
		   double result = size; 
		   // Divides only while strictly above 1024, so exactly 1024 prints as "1024.00 Bytes" and
		   // 1536 as "1.50 KB".
		   while(result > 1024 && count < METRIC_LENGTH){
			   result /= 1024;
			   count++;
		   }
		   // Always two decimals; 0 formats as "0.00 Bytes".
		   NumberFormat nf = new DecimalFormat("#0.00");
		   return nf.format(result) + " " + metric[count];
	   }
	
	   /**
        * This method deletes the specified directory
        * 
        * @param dirName The directory to delete
        */
	   public static void deleteDirectory(String dirName) {
		    
		   // Deletes files, then recurses into subdirectories, then removes the now-empty
		   // directory itself; delete results are not checked.
		   File dirObj = new File(dirName);
		    
		   // listFiles returns null when the path does not exist or is not a directory, and the
		   // loop below skips that case.
		   File[] files = dirObj.listFiles();
		   for(int i = 0; files != null && i < files.length; i++){    
			    if(files[i].isFile()){
				    files[i].delete();
			    }
			    if(files[i].isDirectory()){
				    deleteDirectory(files[i].getAbsolutePath());
			    }
		    }
		    dirObj.delete();    
	   }
	    
	   /**
        * The method creates the directory and then verifies that the 
        * directory was correctly created. If the directory already
        * exists, its contents are removed instead.
        * @param dirPath The directory to make empty
        * @throws FileNotFoundException
        * 
        */
	   public static void makeDirectory(String dirPath)
	                                                           throws FileNotFoundException {
		   
	       // An existing directory is emptied in place rather than recreated, so the directory
	       // itself survives.
	       boolean success = false;
	       File newDirectory = new File(dirPath);
	       if(!newDirectory.exists()){
		       // mkdirs also creates any missing parent directories.
		       success = newDirectory.mkdirs();
		       if(!success){
			       throw new FileNotFoundException("Could not create " + dirPath );   
		       }
	       } else{
		          // Depth 0 keeps the top directory and removes only what is inside it.
		          cleanDirectory0(dirPath, 0);
	       }
	   }
	   
	   /**
        * This method checks to see if the given directory exists
        * 
        * @param dirName The name of the directory to check
        * @throws FileNotFoundException
        */
	   public static void checkDirectory(String dirName)
	                                                              throws FileNotFoundException {
	        
		       // Fails early with a clear message rather than letting the File constructor fail on
		       // null.
		       if(dirName == null){
		    	   throw new NullPointerException("Directory name is null");
		       }
		        
		       File dirObj = new File(dirName);
		       if(!dirObj.exists()){
		    	   throw new FileNotFoundException(dirName + " not exists.");
		       }
		       // Rejects a plain file, so callers can assume an existing directory afterwards.
		       if(dirObj.isFile()){
		    	   throw new IllegalArgumentException("Please specify a directory");
		       }

	   }
	    
	   /**
	   * Removes all the contents of a directory
	   *
	   * @param dirName The directory to clean
	   * @return true once the contents have been removed
	   * @throws FileNotFoundException
	   */
	   public static boolean cleanDirectory(String dirName)
	                                                             throws FileNotFoundException {		   
		   // Validates before cleaning, so a missing path or a plain file is reported rather than
		   // passed over by cleanDirectory0.
		   checkDirectory(dirName);
		   cleanDirectory0(dirName, 0);
		   return true;
	   }
	    
	   /**
	    * Removes the contents of a directory recursively; d is the nesting
	    * depth, and only nested directories (d != 0) are deleted themselves.
	    */
	   public static void cleanDirectory0(String dirName, int d) {
		    
		   File dirObj = new File(dirName);
		   File[] files = dirObj.listFiles();
		     
		   for(int i = 0; files != null && i < files.length; i++){
			    if(files[i].isFile()){
				     files[i].delete();
			    }
			    if(files[i].isDirectory()){
				     // A copy is incremented so this call's own depth stays unchanged for the
				     // later d != 0 test; any child is given depth 1 or more.
				     int temp = d;
				     cleanDirectory0(files[i].getAbsolutePath(), ++temp);
			    }
		   }
		     
		   // Only nested directories are removed; the top-level call (d == 0) leaves its directory
		   // in place.
		   if(d != 0){
			   dirObj.delete();
		   }
	   }
	   
	   /** 
	    * This method finds the size of the directory specified.
	    * @throws  FileNotFoundException
	    * @return  an integer reflecting the size of the directory
	    * */
	   public static long getSize(String dir) 
	                                                    throws FileNotFoundException {
	       
		   File file = new File(dir);		   
		   if(!file.exists()){
			   throw new FileNotFoundException("can't find the file : " + dir);
		   }
		   
		   // For a file-system root the used space of the whole volume is returned (total minus
		   // free), not the sum of file lengths.
		   if(ShellFolder.isFileSystemRoot(file)){
		      return file.getTotalSpace() - file.getFreeSpace();
		   }
		   
		   // A plain file reports its own length; anything else is summed recursively.
		   if(file.isFile()) return file.length();
		   return getSize0(file);
	   }
	    
	   /**
	    * Sums file lengths below dir; anything that is not a file is treated as a directory and
	    * descended into.
	    */
	   private static long getSize0(/*@ non_null @*/File dir){
		    
		   long size = 0;
		   File[] files = dir.listFiles();
		    
		   // listFiles may return null for an unreadable directory, which this loop counts as
		   // empty.
		   for(int i = 0; files != null && i < files.length; i++){
    		    if(files[i].isFile()){
			         size += files[i].length();
		        }else{
			         size += getSize0(files[i]);
		        }		        
		    }
		    return size;
	   }	    	   
	   
	   /**
       * This method efficiently copies a file from one
       * location to another (using Java nio)
       * 
       * @param file File to be copied
       * @param destination Destination where the file is to be copied
       * @throws IOException
       */
       public static void fastChannelCopy(String file, String destination)
   	                                                           throws IOException{
       	   
   		   File inputFile = new File(file);
   		   InputStream input = new FileInputStream(inputFile);
   		   // The copy keeps the source file name and places it inside the destination directory.
   		   OutputStream output = new FileOutputStream(new File(destination, inputFile.getName()));
       		   
   		   ReadableByteChannel src = Channels.newChannel(input);
   		   WritableByteChannel dest = Channels.newChannel(output);
       		     
   		   //allocate a 1 MB byte buffer
   		   ByteBuffer buffer = ByteBuffer.allocate(1048576);
       		     
   		   // compact after each write keeps any bytes the channel did not accept, so a partial
   		   // write loses no data.
   		   while(src.read(buffer) != -1){
       		     
   			   // Switches the buffer from filling to draining before each write.
   			   buffer.flip();
       		   
   			   //write the bytes into the output channel
   			   dest.write(buffer);
       		      
   			   //compact the unwritten bytes into the beginning of the buffer
   			   buffer.compact(); 
   			      
   		   }
       		  
   		   //one more flip to write any unwritten bytes ignored in the last compact
   		   buffer.flip();
   		   //drain the buffer
   		   while(buffer.hasRemaining()){
   			   // A single write may not drain the buffer, so it repeats until nothing remains.
   			   dest.write(buffer);
   		   }
       		  
   		   // The streams are closed only on the normal path; an exception during the copy leaves
   		   // them open.
   		   src.close();
   		   dest.close();
       }
}
