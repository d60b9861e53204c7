/*
 * Moves files between the JSF request and the server file system or BLOB attributes, and presets
 * ADF query filter values. Downloads set attachment headers on the servlet response, then copy the
 * source to the caller's output stream in BUFFER_SIZE chunks. Uploads write an UploadedFile into a
 * directory under a name built from a database sequence value, a timestamp or the client's own
 * file name. The change-listener methods wrap those uploads and turn any failure into a
 * JboException with a bundle message. The filter methods walk a RichQuery's criteria and overwrite
 * the values of the criterion whose attribute name matches.
 */
package com.sd.util.common;

import com.sd.util.adf.ADFUtils;
import com.sd.util.adf.JSFUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.server.SequenceImpl;

import org.apache.myfaces.trinidad.model.UploadedFile;

public class SDBaseBean {
    /**
     * Bundle base name used to look up the "error.uploadFile" message for every JboException this
     * class throws.
     */
    private static final String RESOURCE_BUNDLE = "com.sd.util.common.CommonMessages";
    
    /**
     * Size of the copy buffer allocated for each transfer; every loop reads up to this many bytes
     * and writes exactly the count read.
     */
    public static final int BUFFER_SIZE = 500 * 1024; // 500KB
    
    /**
     * Streams a file from the file system to os; a null path returns before any header is set. The
     * input stream is closed in finally, but os is only flushed, not closed, so the caller keeps
     * ownership of it.
     */
    public void downloadFilePath(FacesContext context, OutputStream os, String filePath) throws Exception {
        if (filePath == null) {
            return;
        }
        HttpServletResponse response = (HttpServletResponse)
        context.getExternalContext().getResponse();
        // lastIndexOf returns -1 when no separator is present, so +1 yields index 0 and the whole
        // path becomes the name; "/data/My Report.pdf" ends up as filename="My_Report.pdf" after
        // the space replacement.
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName.replaceAll(" ", "_") + "\"");
        response.setContentType("application/octet-stream");              
        File f = new File(filePath);
        byte[] bytearray = new byte[BUFFER_SIZE];
        FileInputStream is = new FileInputStream(f);
        try {
            int bytesread = 0;
            while ((bytesread = is.read(bytearray)) != -1){
                os.write(bytearray, 0, bytesread);
            }
        } finally {
            is.close();
        }
        os.flush();        
        
    }
    
    /**
     * Same steps as downloadFilePath, but the bytes come from the external context's
     * getResourceAsStream, so filePath is resolved as a web-application resource rather than a
     * file-system path.
     */
    public void downloadFilePathFromContext(FacesContext context, OutputStream os, String filePath) throws Exception {
        if (filePath == null) {
            return;
        }
        HttpServletResponse response = (HttpServletResponse)
        context.getExternalContext().getResponse();
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName.replaceAll(" ", "_") + "\"");
        response.setContentType("application/octet-stream");              
        byte[] bytearray = new byte[BUFFER_SIZE];
        InputStream is = context.getExternalContext().getResourceAsStream(filePath);
        try {
            int bytesread = 0;
            while ((bytesread = is.read(bytearray)) != -1){
                os.write(bytearray, 0, bytesread);
            }
        } finally {
            is.close();
        }
        os.flush();        
        
    }
    
    /**
     * Appends the current row's attribute value directly to filePath with no separator, so
     * filePath must already end with one; with no current row, nothing is written and no header is
     * set.
     */
    public void downloadFilePath(FacesContext context, OutputStream os, String filePath, String iteratorName, String attributeName) throws Exception {        
        Row row = ADFUtils.findIterator(iteratorName).getCurrentRow();
        
        if (row != null) {
            String path = (String)row.getAttribute(attributeName);            
            downloadFilePath(context, os, filePath + path);
        }
    }
    
    /**
     * Resolves fileName inside the configured upload directory and delegates to the file-system
     * download.
     */
    public void download(FacesContext context, OutputStream os, String fileName) throws Exception {
        if (fileName == null) {
            return;
        }
        String filePath = getUploadPath() + File.separator + fileName;
        downloadFilePath(context, os, filePath);
    }
          
    /**
     * Saves the file into the configured upload directory and returns the sequence number embedded
     * in its name. The number is drawn from "file_seq" through the default DB transaction before
     * the null check, so a null file still consumes and returns a value. The stream, the output
     * file and the upload are released in finally even if copying fails.
     */
    public int upload(UploadedFile uploadedFile) throws Exception {
        String uploadPath = getUploadPath();
        SequenceImpl seqImpl = new SequenceImpl("file_seq", ADFUtils.getDefaultDBTransaction());
        oracle.jbo.domain.Number n = seqImpl.getSequenceNumber();
        // intValue narrows the sequence value to int.
        int seq = n.intValue();
        if (uploadedFile != null) {
            InputStream is = uploadedFile.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            String fullFileName = getUploadedFileName(uploadedFile, seq);
            File uploadDir = new File(uploadPath);
            if (!uploadDir.exists()) {
                // mkdirs creates any missing parent directories as well, unlike the mkdir used by
                // the other upload methods.
                uploadDir.mkdirs();
            }
                       
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(uploadPath + File.separator + fullFileName);
                
                int bytesread = 0;
                while ((bytesread = is.read(buffer)) != -1){
                    fos.write(buffer, 0, bytesread);
                }
               
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
                is.close();
                uploadedFile.dispose();
            }
        }
        return seq;
    }
    
    /**
     * Reads the "uploadPath" context init parameter and returns null when it is not configured.
     * Otherwise it creates only the last directory level if absent (mkdir, not mkdirs) and returns
     * the path unchanged.
     */
    public String getUploadPath() {
        ServletContext sc = 
        (ServletContext) 
        JSFUtils.getFacesContext().getExternalContext().getContext();
        String uploadPath = sc.getInitParameter("uploadPath");
        if (uploadPath == null) {
            return null;
        }
        File f = new File(uploadPath);
        if (!f.exists()) {
            f.mkdir();
        }
        return uploadPath;            
    }
        
    /**
     * Inserts "_" + seq before the last dot of the base name. With seq 42, "report.pdf" gives
     * "report_42.pdf" and "a.b.c" gives "a.b_42.c". "README" gives "README_42" because extIndex
     * falls back to the length, which makes ext empty.
     */
    public String getUploadedFileName(UploadedFile uploadedFile, int seq) {
        if (uploadedFile == null) {
            return null;
        }
        String fullFileName = baseFileName(uploadedFile.getFilename());
        int extIndex = fullFileName.lastIndexOf(".");
        if (extIndex < 0) {
            extIndex = fullFileName.length();
        }
        String fileName = fullFileName.substring(0, extIndex);
        String ext = fullFileName.substring(extIndex);
        return fileName + "_" + seq + ext;
        
    }

    /**
     * Keeps only the text after the last forward or back slash, so a client path in either form is
     * reduced to its final segment: "C:\docs\x.txt" gives "x.txt". With neither slash, idx is -1
     * and the whole name is kept.
     */
    private static String baseFileName(String name) {
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }
   
    /**
     * Writes the file into the given directory under a timestamped name and returns that name, or
     * null when no file was given. Only the last directory level is created if missing.
     */
    public String upload(UploadedFile uploadedFile, String uploadPath) throws Exception {
        String fullFileName = null;
        if (uploadedFile != null) {
            InputStream is = uploadedFile.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            fullFileName = getUploadedFileNameByTimeStamp(uploadedFile);
            File uploadDir = new File(uploadPath);
            if (!uploadDir.exists()) {
                uploadDir.mkdir();
            }
            
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(uploadPath + File.separator + fullFileName); 
                int bytesread = 0;
                while ((bytesread = is.read(buffer)) != -1){
                    fos.write(buffer, 0, bytesread);
                     
                }
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
                is.close();
                uploadedFile.dispose();
            }
        }
        return fullFileName;
    }
    
    /**
     * Like upload(file, path) but keeps the client's base name, so a file of that name already in
     * the directory is overwritten by the FileOutputStream.
     */
    public String uploadSameName(UploadedFile uploadedFile, String uploadPath) throws Exception {
        String fullFileName = null;
        if (uploadedFile != null) {
            InputStream is = uploadedFile.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            fullFileName = baseFileName(uploadedFile.getFilename());
            File uploadDir = new File(uploadPath);
            if (!uploadDir.exists()) {
                uploadDir.mkdir();
            }
            
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(uploadPath + File.separator + fullFileName);
                int bytesread = 0;
                while ((bytesread = is.read(buffer)) != -1){
                    fos.write(buffer, 0, bytesread);
                }
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
                is.close();
                uploadedFile.dispose();
            }
        }
        return fullFileName;
    }
    
    /**
     * Splits the name the same way as getUploadedFileName but inserts the current epoch
     * milliseconds: "report.pdf" at time t gives "report_t.pdf", and a name without a dot gets the
     * suffix at its end.
     */
    public String getUploadedFileNameByTimeStamp(UploadedFile uploadedFile) {
        if (uploadedFile == null) {
            return null;
        }
        String fullFileName = baseFileName(uploadedFile.getFilename());
        int extIndex = fullFileName.lastIndexOf(".");
        if (extIndex < 0) {
            extIndex = fullFileName.length();
        }
        String fileName = fullFileName.substring(0, extIndex);
        String ext = fullFileName.substring(extIndex);
        return fileName + "_" + (new Date()).getTime() + ext;
        
    }
    
    /**
     * Reads the attribute from curRow (a null value stays null) and uses it as the filter value
     * for the criterion named searchItem.
     */
    public void setTableFilterCriteria(String searchItem, String attributeName, Row curRow, RichQuery rq) {
        Object val = null;
        if (curRow.getAttribute(attributeName) != null) {
            val = curRow.getAttribute(attributeName);
        }
        setTableFilterCriteria(searchItem, val, rq);        
    }
    
    /**
     * Sets every value slot of the first criterion whose trimmed attribute name equals searchItem
     * to val, then stops. If no criterion matches, the query is left unchanged. Only the
     * descriptor name is trimmed, and the comparison is case-sensitive.
     */
    public void setTableFilterCriteria(String searchItem, Object val, RichQuery rq) {
        List criteria = rq.getValue().getConjunctionCriterion().getCriterionList();
        for (int i = 0; i < criteria.size(); i++) {
            AttributeCriterion criterion = (AttributeCriterion)criteria.get(i);
            AttributeDescriptor ad = criterion.getAttribute();
            if (ad.getName().trim().equals(searchItem)) {
                List value = criterion.getValues();
                for (int j = 0; j < value.size(); j++) {
                    value.set(j, val);
                } 
                break;
            }
        }
    }
    
    /**
     * For a two-slot criterion the value list becomes [val, val2]; with a one-slot criterion, val2
     * is never used.
     */
    public void setTableFilterCriteriaBetween(String searchItem, Object val, Object val2, RichQuery rq) {
        List criteria = rq.getValue().getConjunctionCriterion().getCriterionList();
        for (int i = 0; i < criteria.size(); i++) {
            AttributeCriterion criterion = (AttributeCriterion)criteria.get(i);
            AttributeDescriptor ad = criterion.getAttribute();
            if (ad.getName().trim().equals(searchItem)) {
                List value = criterion.getValues();
                // First value is the lower bound, the rest get the upper bound
                for (int j = 0; j < value.size(); j++) {
                    if (j == 0) {
                        value.set(j, val);
                    } else {
                        value.set(j, val2);
                    }
                } 
                break;
            }
        }
    }
    
    /**
     * Overload for when the criterion name and the row attribute name are the same.
     */
    public void setTableFilterCriteria(String searchItem, Row curRow, RichQuery rq) {
        setTableFilterCriteria(searchItem, searchItem, curRow, rq);        
    }
    
    /**
     * Uploads the event's new value and stores the generated file name in the named iterator
     * attribute. If the upload fails, the JboException propagates before the attribute is set.
     */
    public String uploadFileChangeListener(ValueChangeEvent valueChangeEvent, String filePath, String iteratorName, String attributeName) throws JboException {
        String fileName = uploadFileChangeListener(valueChangeEvent, filePath);
        ADFUtils.setAttributeValue(iteratorName, attributeName, fileName);                
        return fileName;        
    }
    
    /**
     * Saves the event's new value under a timestamped name. Any exception from the upload is
     * replaced by a JboException carrying only the bundle message, without the original cause.
     */
    public String uploadFileChangeListener(ValueChangeEvent valueChangeEvent, String filePath) throws JboException {
        UploadedFile file = (UploadedFile)valueChangeEvent.getNewValue();
        try {
            return upload(file, filePath);
        } catch (Exception e) {
            throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));                                   
        }                                                   
    }
    
    public String uploadFileChangeListenerSameFileName(ValueChangeEvent valueChangeEvent, String filePath) throws JboException {
        UploadedFile file = (UploadedFile)valueChangeEvent.getNewValue();
        try {
            return uploadSameName(file, filePath);
        } catch (Exception e) {
            throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));                                   
        }                                                   
    }
    
    /**
     * Expects the new value to be a List of UploadedFile and saves each file under its own name.
     * The cast and loop sit inside try, so a failure on one file stops the loop, leaves earlier
     * files written, and surfaces as a single JboException.
     */
    public void multipleUploadFileChangeListenerSameFileName(ValueChangeEvent valueChangeEvent, String filePath) throws JboException {
       
        try {
            List<UploadedFile> files = (List)valueChangeEvent.getNewValue();
            for (UploadedFile fileVal : files){
                uploadSameName(fileVal, filePath);
            }
        } catch (Exception e) {
            throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));                                   
        }                                                   
    }
       
    /**
     * Copies the upload's bytes into a new BlobDomain and returns it for assignment to a BLOB
     * attribute. IOException and SQLException both become a JboException. The streams are closed
     * in finally, input first, and an IOException while closing also becomes a JboException.
     */
    public BlobDomain createBlobDomain(UploadedFile file) {
        InputStream in = null;
        BlobDomain blobDomain = null;
        OutputStream out = null;
        try {
            in = file.getInputStream();
            blobDomain = new BlobDomain();
            out = blobDomain.getBinaryOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
              out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));
        } catch (SQLException e) {
            throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new JboException(JSFUtils.getMessage(RESOURCE_BUNDLE, "error.uploadFile"));
            }
        }
        return blobDomain;
    }
    
    /**
     * Reads the BlobDomain from the named iterator attribute and streams it to outputStream.
     * Unlike the file downloads, it sets no response headers and closes outputStream itself once
     * the copy finishes.
     */
    public void downloadBlobFileListener(FacesContext facesContext, OutputStream outputStream, String iteratorName, String attributeName) throws IOException {
        BlobDomain blob = (BlobDomain)ADFUtils.getAttribute(iteratorName, attributeName);
        BufferedInputStream in = new BufferedInputStream(blob.getBinaryStream());
        byte[] buffer = new byte[BUFFER_SIZE];
        int b;
        try {
            while ((b = in.read(buffer, 0, buffer.length)) != -1) {
              outputStream.write(buffer, 0, b);
            }
        } finally {
            in.close();
        }
        
        outputStream.close();
    
    }
}
