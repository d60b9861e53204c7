/*
 * Reads each named file whole, wraps it as an UploadedFile and uploads it with the next sequence
 * number, then adds a row holding the saved name and byte size to host.rows, the list behind
 * Host's iterator. The first saved file is then downloaded by name into memory to show the headers
 * that were set. Summary aggregates the Size column over that same iterator.
 */
package com.sd.util.example;

import com.sd.util.common.SDBaseBean;
import com.sd.util.common.Summary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import oracle.jbo.Row;

import org.apache.myfaces.trinidad.model.UploadedFile;

/** Uploads the files named, lists them on an iterator, downloads the first back and sums up their sizes. */
public class Example {
    static class FilesBean extends SDBaseBean {
    }

    public static void main(String[] args) throws Exception {
        // Both an upload folder and at least one file are needed.
        if (args.length < 2) {
            System.out.println("usage: Example <upload folder> <file> [<file> ...]");
            return;
        }
        Host host = new Host(args[0]);
        FilesBean bean = new FilesBean();
        for (int i = 1; i < args.length; i++) {
            File file = new File(args[i]);
            byte[] content = Files.readAllBytes(file.toPath());
            UploadedFile uploadedFile = Host.uploadedFile(file.getName(), content);
            // upload returns the number it used, and getUploadedFileName rebuilds the same saved
            // name from it, as a.txt with 1 gives a_1.txt.
            String savedName = bean.getUploadedFileName(uploadedFile, bean.upload(uploadedFile));
            Row row = new Row();
            row.setAttribute("FileName", savedName);
            row.setAttribute("Size", content.length);
            host.rows.add(row);
            System.out.println("saved " + savedName + " (" + content.length + " bytes)");
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bean.download(host.facesContext, os, (String) host.rows.get(0).getAttribute("FileName"));
        System.out.println("Content-Disposition: " + host.response.getHeader("Content-Disposition"));
        System.out.println("Content-Type: " + host.response.getContentType());
        System.out.println("downloaded " + os.size() + " bytes");

        System.out.println("count " + Summary.getCount(Host.ITERATOR));
        System.out.println("sum " + Summary.getSum(Host.ITERATOR, "Size"));
        System.out.println("average " + Summary.getAverage(Host.ITERATOR, "Size"));
        System.out.println("min " + Summary.getMin(Host.ITERATOR, "Size"));
        System.out.println("max " + Summary.getMax(Host.ITERATOR, "Size"));
        // With a single file there are too few values for a deviation, and the text is empty.
        System.out.println("stddev " + Summary.getStdDev(Host.ITERATOR, "Size"));
    }
}
