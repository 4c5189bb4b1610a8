/*
 * Writes the bytes of the stream that Splash holds statically into the app's database file, 1024
 * bytes at a time. Splash.databaseInputStream1 must be set before the call.
 */
package com.database;

import com.ElneNia.lt.Splash;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class importdatabase {
	
	public static void copyDataBase()
	{
	    //Open your local db as the input stream
	    try{
	    String outFileName = "/data/data/com.ElneNia.lt/databases/answersheet.sql";
	    //Open the empty db as the output stream
	    OutputStream myOutput = new FileOutputStream(outFileName);
	    //transfer bytes from the inputfile to the outputfile
	    byte[] buffer = new byte[1024];
	    int length;
	    InputStream myInput;
	    myInput=Splash.databaseInputStream1; // myInput refers to new sql file 
	    // read returns -1 at end of stream, which fails the greater-than-zero test and ends the
	    // copy.
	    while((length = myInput.read(buffer))>0){
	        myOutput.write(buffer, 0, length);
	    }

	    //Close the streams
	   myInput.close();
	    myOutput.flush();
	    myOutput.close();

	    }catch(Exception e){

	    }
	}
}
