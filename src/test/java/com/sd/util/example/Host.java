/*
 * The constructor wires the mock servlet and JSF objects together with the ADF binding objects,
 * and makes the binding context current for the calling thread. Tests then fill rows and read
 * response. Upload imitates a file handed in by an upload component and is built from a name and
 * bytes.
 */
package com.sd.util.example;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.server.DBTransaction;

import org.apache.myfaces.test.mock.MockExternalContext;
import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockServletContext;
import org.apache.myfaces.trinidad.model.UploadedFile;

/**
 * The host's part of a request: a FacesContext over a servlet context whose context-param
 * uploadPath is the given folder, and a current BindingContext whose page holds one iterator
 * over rows and whose default data control has an application module with a DBTransaction.
 */
public class Host {
    public static final String ITERATOR = "FilesIterator";

    public final MockServletContext servletContext = new MockServletContext();
    public final MockHttpServletResponse response = new MockHttpServletResponse();
    public final FacesContext facesContext;
    /**
     * This is the same list the iterator binding reads, so rows added after construction are
     * visible to it, and the first one is its current row.
     */
    public final List<Row> rows = new ArrayList<Row>();

    public Host(String uploadPath) {
        servletContext.addInitParameter("uploadPath", uploadPath);
        facesContext = new MockFacesContext(new MockExternalContext(servletContext, new MockHttpServletRequest(), response));
        UIViewRoot viewRoot = new UIViewRoot();
        // JSFUtils.getMessage reads the view root's locale, so a view root with a locale must be
        // set.
        viewRoot.setLocale(Locale.ENGLISH);
        facesContext.setViewRoot(viewRoot);
        DCBindingContainer bindings = new DCBindingContainer(new DCIteratorBinding(ITERATOR, rows));
        DCDataControl dataControl = new DCDataControl(new ApplicationModule(new DBTransaction()));
        // The binding context is kept per thread, so a newer Host replaces an older one for this
        // thread.
        BindingContext.setCurrent(new BindingContext(bindings, dataControl));
    }

    /** A file as the upload component hands it in. */
    public static UploadedFile uploadedFile(String filename, byte[] content) {
        return new Upload(filename, content);
    }

    /**
     * The content type is always application/octet-stream, whatever the file name, and dispose
     * does nothing.
     */
    public static class Upload implements UploadedFile {
        private final String filename;
        private final byte[] content;

        public Upload(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }

        public String getFilename() {
            return filename;
        }

        public String getContentType() {
            return "application/octet-stream";
        }

        public long getLength() {
            return content.length;
        }

        public Object getOpaqueData() {
            return null;
        }

        public InputStream getInputStream() {
            // Each call returns a new stream, so the content can be read more than once.
            return new ByteArrayInputStream(content);
        }

        public void dispose() {
        }
    }
}
