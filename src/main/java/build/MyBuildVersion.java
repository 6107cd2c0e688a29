/*
 * Build step that raises the last dot-separated number of BuildNumber in
 * src/META-INF/build.property by one and writes the file back.
 */
package build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public  class  MyBuildVersion extends BuildVersion{
	@Override
	public void execute()throws BuildException{
		Properties props = new Properties();
	
		try{
			InputStream in = new FileInputStream(new File("src/META-INF/build.property"));
			try{
				props.load(in);
			}finally{
				in.close();
			}
	

			// A missing BuildNumber key fails here and is reported as a BuildException.
			String verstr = props.get("BuildNumber").toString();
			String [] verstrs = verstr.split("\\.");
	
			// Only the last segment is parsed and incremented, so "1.2.9" becomes "1.2.10"; a
			// non-numeric last segment throws and is wrapped below.
			int small = Integer.parseInt(verstrs[verstrs.length-1]);
			small++;

			String result="";
			for(int i=0;i<verstrs.length;i++)
			{
				if(i==verstrs.length-1)
				{	
					result+=small;
				}
				else
				{
					result+=verstrs[i]+".";
				}
			}
	
			props.setProperty("BuildNumber",result);
			
			OutputStream out = new FileOutputStream(new File("src/META-INF/build.property"));
			// Writes back every key loaded earlier, with the current timestamp as the file's
			// header comment.
			props.store(out,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			out.close();
			
	
			} catch(Exception e){
				throw new BuildException("版本号出错"+e.getMessage(),e);
			}
                	System.out.println("BuildNumber");
               
        }
}
