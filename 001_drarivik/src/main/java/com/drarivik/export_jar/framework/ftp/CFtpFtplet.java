/*
 * Watches commands on the FTP server built by CFtp and keeps the thumbnail index in step with
 * image files that clients upload or delete. afterCommand tracks the working directory after a
 * successful CWD. It turns relative STOR and DELE arguments into full paths, and for image MIME
 * types passes the normalized path to ThumbnailManager. The other callbacks only log or defer to
 * DefaultFtplet.
 */
package com.drarivik.export_jar.framework.ftp;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.media.MediaUtil;
import com.drarivik.export_jar.media.ThumbnailManager;

import java.io.IOException;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;

final class CFtpFtplet extends DefaultFtplet{
    /**
     * One instance serves every session, so this directory is shared by all clients and reflects
     * the last successful CWD of any of them. Its starting backslash counts as a trailing
     * separator when paths are joined.
     */
    private String currentDirectory = "\\";
    final CFtp owner;
    CFtpFtplet(CFtp cFtp)
    {
	super();
	owner = cFtp;
    }
    @Override
    public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
	String strCommad = request.getCommand();
	String strArgument = request.getArgument();

	int CODE = reply.getCode();
	String strMsg = reply.getMessage();
	if(strCommad.compareToIgnoreCase("CWD") == 0){
	    if(CODE == 250){
		// 250 is the FTP reply for a completed file action, so the directory changes only when CWD
		// succeeded.
		currentDirectory = session.getFileSystemView().getWorkingDirectory().getAbsolutePath();
	    }
	}else if (strCommad.compareToIgnoreCase("STOR") == 0){
	    // Example: with currentDirectory "/sdcard/DCIM" and argument "a.jpg" the path becomes
	    // "/sdcard/DCIM/a.jpg"; with "/sdcard/" no second slash is added.
	    if(!strArgument.startsWith("/")){
		strArgument = (currentDirectory.endsWith("/") || currentDirectory.endsWith("\\"))
			? currentDirectory + strArgument : currentDirectory + "/" + strArgument;
	    }
	    // 226 marks a completed transfer, so failed or aborted uploads never reach the thumbnail
	    // manager.
	    if(CODE == 226){
		Logger.debug("CFtp", "Store file " + strArgument);
		String mimeType = MediaUtil.getMimeType(strArgument);
		if(mimeType != null && mimeType.startsWith("image")){
		    String path = MediaUtil.normalizePath(strArgument);
		    if(path != null){
			ThumbnailManager.getInstance().onImageFileAdded(path);
		    }
		}
	    }
	}else if (strCommad.compareToIgnoreCase("DELE") == 0){
	    if(!strArgument.startsWith("/")){
		strArgument = (currentDirectory.endsWith("/") || currentDirectory.endsWith("\\"))
			? currentDirectory + strArgument : currentDirectory + "/" + strArgument;
	    }
	    // Only paths whose MIME type starts with "image" and whose normalized form is non-null are
	    // passed on.
	    if(CODE == 250){
		Logger.error("CFtp", "Delete file " + strArgument);
		String mimeType = MediaUtil.getMimeType(strArgument);
		if(mimeType != null && mimeType.startsWith("image")){
		    String path = MediaUtil.normalizePath(strArgument);
		    if(path != null){
			ThumbnailManager.getInstance().onImageFileDeleted(path);
		    }
		}
	    }
	}else if (strCommad.compareToIgnoreCase("RNFR") == 0){

	}else if (strCommad.compareToIgnoreCase("RNTO") == 0){

	}else if (strCommad.compareToIgnoreCase("RETR") == 0){

	}else if (strCommad.compareToIgnoreCase("MFMT") == 0){

	}

	// The default result lets the server carry on with normal processing of the reply.
	return super.afterCommand(session, request, reply);
    }
    @Override
    public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
	return super.beforeCommand(session, request);
    }

    @Override
    public void destroy() {
	Logger.error("CFtp", "ftp destory");
    }

    @Override
    public void init(FtpletContext context) {
	Logger.error("CFtp", "ftp init");
    }

    @Override
    public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
	return super.onConnect(session);
    }

    @Override
    public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
	return super.onDisconnect(session);
    }

}
