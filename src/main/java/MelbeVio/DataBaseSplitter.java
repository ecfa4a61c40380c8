/*
 * Splits the images in a chosen directory into test and training subdirectories by copying them,
 * sending one file in four to test and the rest to training. main asks for the directory through a
 * dialog.
 */
package MelbeVio;

import java.io.File;
import java.io.IOException;

import rom.FileManagment.DirectoryManager;
import rom.Tools;

public class DataBaseSplitter {

	
	DataBaseSplitter(String InputDir) throws IOException  {

		String outtest=InputDir+"/test/";
		String outtraining=InputDir+"/training/";
		
		
		new Tools().MakeDirectoryForFile(outtest+"pl.g");
		new Tools().MakeDirectoryForFile(outtraining+"pl.g");
		
		File []files=new DirectoryManager().getDirectoryFiles(InputDir);
		
		// The index counts every listed file, not only images; for entries 0 to 7, those at 0 and
		// 4 go to test.
		for (int i = 0; i < files.length; i++) {
			File f=files[i];
			String s=f.toString();
			if  (s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".tif") || 
					  s.toLowerCase().endsWith(".png")|| s.toLowerCase().endsWith(".bmp")|| 
					  s.toLowerCase().endsWith(".jpeg")
					)  {
				String name=f.getName();
				
				// every fourth file goes to the test set, the rest to training
				if (i % 4 != 0) new DirectoryManager().copyFile(f, new File(outtraining+name));
		       	else new DirectoryManager().copyFile(f, new File(outtest+name));	
				
			}
		}
		
		
		
		
	}
	
	
	public static void main(String[] args) throws IOException {

		
		String s=new DirectoryManager().ChooseDirectoryGui();
		
		new DataBaseSplitter(s);
		
	}

}
