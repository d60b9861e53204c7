/*
 * Exercises SDBaseBean's download, upload, blob and query-filter helpers against a Host. The Host
 * gives a mock FacesContext and response, an uploadPath context parameter naming a not-yet-created
 * uploads folder under a JUnit temporary directory, and one iterator over host.rows. Downloads are
 * written into the in-memory stream os, and the tests then read the headers and content type the
 * bean set on host.response. setUp builds a new Host before every test, so no rows or files carry
 * over from one test to the next.
 */
package com.sd.util.common;

import com.sd.util.example.Host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.faces.component.UIInput;
import javax.faces.event.ValueChangeEvent;

import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.domain.BlobDomain;

import org.apache.myfaces.trinidad.model.UploadedFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SDBaseBeanTest {
    /**
     * A bare subclass that overrides nothing and gives the tests an SDBaseBean instance.
     */
    static class Bean extends SDBaseBean {
    }

    /** A stream that records whether it was closed. */
    static class Tracked extends FilterInputStream {
        /**
         * Set before the wrapped stream is closed, so it reads true even if that close throws.
         */
        boolean closed;

        Tracked(InputStream in) {
            super(in);
        }

        public void close() throws IOException {
            closed = true;
            super.close();
        }
    }

    /**
     * JUnit injects a fresh temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    Host host;
    Bean bean = new Bean();
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    @BeforeEach
    void setUp() {
        // Only the path is set here, and the uploads folder does not exist yet;
        // downloadsFromUploadFolderCreatedWhenMissing relies on that.
        host = new Host(new File(dir, "uploads").getPath());
    }

    /**
     * Creates missing parent folders first, so a name like docs/user guide.txt works; the content
     * is encoded with the platform charset, which read also decodes with.
     */
    private static File write(File folder, String name, String content) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String read(File folder, String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }

    /**
     * The content is "content of " plus the given name, so reading a saved file back shows which
     * upload produced it.
     */
    private static UploadedFile file(String name) {
        return Host.uploadedFile(name, ("content of " + name).getBytes());
    }

    /**
     * A value change from a new UIInput with a null old value; the tests pass an UploadedFile, or
     * a list of them, as the new value.
     */
    private static ValueChangeEvent changed(Object newValue) {
        return new ValueChangeEvent(new UIInput(), null, newValue);
    }

    /**
     * Appends to the iterator's rows; the iterator treats the first row as current, so this sets
     * the current row only when host.rows was empty.
     */
    private Row currentRow(String attributeName, Object value) {
        Row row = new Row();
        row.setAttribute(attributeName, value);
        host.rows.add(row);
        return row;
    }

    private static AttributeCriterion criterion(String name, Object... values) {
        return new AttributeCriterion(new AttributeDescriptor(name), values);
    }

    /**
     * Nests the criteria in a ConjunctionCriterion inside a QueryDescriptor, the chain that leads
     * from a RichQuery down to each AttributeCriterion.
     */
    private static RichQuery query(AttributeCriterion... criteria) {
        return new RichQuery(new QueryDescriptor(new ConjunctionCriterion(criteria)));
    }

    @Test
    void downloadsFileAsAttachment() throws Exception {
        // The space in the file name is expected to appear as an underscore in the
        // Content-Disposition filename, while the bytes are copied unchanged.
        File file = write(dir, "my report.txt", "hello");
        bean.downloadFilePath(host.facesContext, os, file.getPath());
        assertEquals("attachment; filename=\"my_report.txt\"", host.response.getHeader("Content-Disposition"));
        assertEquals("application/octet-stream", host.response.getContentType());
        assertEquals("hello", os.toString());
    }

    @Test
    void downloadsFromUploadFolderCreatedWhenMissing() throws Exception {
        // getUploadPath is expected to return the uploadPath context parameter and to have created
        // that folder by the time it returns; download then finds a bare name inside it.
        File uploads = new File(bean.getUploadPath());
        assertEquals(new File(dir, "uploads"), uploads);
        assertTrue(uploads.isDirectory());
        write(uploads, "a.txt", "abc");
        bean.download(host.facesContext, os, "a.txt");
        assertEquals("attachment; filename=\"a.txt\"", host.response.getHeader("Content-Disposition"));
        assertEquals("abc", os.toString());
    }

    @Test
    void downloadsFileNamedInCurrentRow() throws Exception {
        write(dir, "b.txt", "from row");
        currentRow("FileName", "b.txt");
        // The folder is given with a trailing separator, and the file name comes from the FileName
        // attribute of the current row.
        bean.downloadFilePath(host.facesContext, os, dir.getPath() + File.separator, Host.ITERATOR, "FileName");
        assertEquals("attachment; filename=\"b.txt\"", host.response.getHeader("Content-Disposition"));
        assertEquals("from row", os.toString());
    }

    @Test
    void downloadsWebApplicationResource() throws Exception {
        // The resource path is resolved under the servlet context's document root, and the header
        // carries only its last part, with the space replaced.
        host.servletContext.setDocumentRoot(dir);
        write(dir, "docs/user guide.txt", "guide");
        bean.downloadFilePathFromContext(host.facesContext, os, "/docs/user guide.txt");
        assertEquals("attachment; filename=\"user_guide.txt\"", host.response.getHeader("Content-Disposition"));
        assertEquals("application/octet-stream", host.response.getContentType());
        assertEquals("guide", os.toString());
    }

    @Test
    void uploadsNumberedByFileSequence() throws Exception {
        UploadedFile file = file("report.txt");
        // Upload numbers are expected to start at 1 on a new Host and to rise with each call,
        // giving the saved name base_number.extension: report.txt with 2 gives report_2.txt.
        assertEquals(1, bean.upload(file));
        assertEquals(2, bean.upload(file));
        assertEquals("report_2.txt", bean.getUploadedFileName(file, 2));
        assertEquals("content of report.txt", read(new File(dir, "uploads"), "report_1.txt"));
        assertTrue(new File(dir, "uploads/report_2.txt").isFile());
    }

    @Test
    void uploadsUnderTimestampFromValueChange() throws Exception {
        long before = System.currentTimeMillis();
        String name = bean.uploadFileChangeListener(changed(file("report.txt")), dir.getPath());
        long after = System.currentTimeMillis();
        assertTrue(name.matches("report_\\d+\\.txt"), name);
        // substring(7, length - 4) drops the 7 characters of "report_" and the 4 of ".txt",
        // leaving the stamp, which must lie between the clock readings taken around the call.
        long stamp = Long.parseLong(name.substring(7, name.length() - 4));
        assertTrue(before <= stamp && stamp <= after);
        assertEquals("content of report.txt", read(dir, name));
    }

    @Test
    void uploadWritesSavedNameIntoCurrentRow() throws Exception {
        Row row = currentRow("FileName", null);
        // Besides returning the saved name, this overload is expected to store it in the current
        // row's FileName attribute.
        String name = bean.uploadFileChangeListener(changed(file("photo.png")), dir.getPath(), Host.ITERATOR, "FileName");
        assertEquals(name, row.getAttribute("FileName"));
        assertEquals("content of photo.png", read(dir, name));
    }

    @Test
    void uploadsKeepingOwnName() throws Exception {
        // The file keeps its own name in the given folder, with no number or stamp added.
        assertEquals("notes.txt", bean.uploadFileChangeListenerSameFileName(changed(file("notes.txt")), dir.getPath()));
        assertEquals("content of notes.txt", read(dir, "notes.txt"));
    }

    @Test
    void uploadsSeveralFilesFromOneValueChange() throws Exception {
        bean.multipleUploadFileChangeListenerSameFileName(changed(Arrays.asList(file("a.txt"), file("b.txt"))), dir.getPath());
        assertEquals("content of a.txt", read(dir, "a.txt"));
        assertEquals("content of b.txt", read(dir, "b.txt"));
    }

    @Test
    void copiesUploadIntoBlobDomain() throws Exception {
        BlobDomain blob = bean.createBlobDomain(file("scan.pdf"));
        // One read fills the buffer with the whole content, because the stream is in memory and
        // the content is shorter than 100 bytes.
        byte[] bytes = new byte[100];
        int length = blob.getBinaryStream().read(bytes);
        assertEquals("content of scan.pdf", new String(bytes, 0, length));
    }

    @Test
    void downloadsBlobOfCurrentRow() throws Exception {
        final Tracked in = new Tracked(new ByteArrayInputStream("blob bytes".getBytes()));
        // The anonymous BlobDomain hands out the tracked stream, so the test can check that the
        // bean closes it after copying.
        currentRow("Document", new BlobDomain() {
            public InputStream getBinaryStream() {
                return in;
            }
        });
        bean.downloadBlobFileListener(host.facesContext, os, Host.ITERATOR, "Document");
        assertEquals("blob bytes", os.toString());
        assertTrue(in.closed);
    }

    @Test
    void setsCriterionFromValueOrRow() {
        AttributeCriterion name = criterion("Name", "old");
        AttributeCriterion dept = criterion("DeptId", "old");
        RichQuery rq = query(name, dept);
        // Only the criterion whose attribute name matches is replaced, so DeptId keeps its old
        // value.
        bean.setTableFilterCriteria("Name", "Smith", rq);
        assertEquals(Arrays.asList("Smith"), name.getValues());
        assertEquals(Arrays.asList("old"), dept.getValues());

        Row row = new Row();
        row.setAttribute("DeptId", 10);
        row.setAttribute("ManagerDeptId", 20);
        // Given a row, the value comes from the row's attribute of the same name, 10 here; the
        // four-argument form below reads a differently named attribute, ManagerDeptId, giving 20.
        bean.setTableFilterCriteria("DeptId", row, rq);
        assertEquals(Arrays.asList(10), dept.getValues());
        bean.setTableFilterCriteria("DeptId", "ManagerDeptId", row, rq);
        assertEquals(Arrays.asList(20), dept.getValues());
    }

    @Test
    void setsBetweenCriterion() {
        // The two null slots stand for the low and high bounds and are expected to become 1000 and
        // 2000, in that order.
        AttributeCriterion salary = criterion("Salary", null, null);
        bean.setTableFilterCriteriaBetween("Salary", 1000, 2000, query(salary));
        assertEquals(Arrays.asList(1000, 2000), salary.getValues());
    }

    @Test
    void nullPathOrFileNameOrNoCurrentRowDownloadsNothing() throws Exception {
        bean.downloadFilePath(host.facesContext, os, null);
        bean.download(host.facesContext, os, null);
        bean.downloadFilePathFromContext(host.facesContext, os, null);
        // No row was added, so the iterator has no current row and there is no file name to
        // download.
        bean.downloadFilePath(host.facesContext, os, dir.getPath(), Host.ITERATOR, "FileName");
        assertEquals(0, os.size());
        assertNull(host.response.getHeader("Content-Disposition"));
    }

    @Test
    void savedNamesWithoutExtensionOrWithClientPath() throws Exception {
        // A name without an extension just gets the suffix, so notes becomes notes_7.
        assertEquals("notes_7", bean.getUploadedFileName(file("notes"), 7));
        assertTrue(bean.getUploadedFileNameByTimeStamp(file("notes")).matches("notes_\\d+"));
        // A folder part, after / here or \ below, is dropped from the saved name, while the
        // content still holds the full name that was given to file().
        assertEquals("a_3.txt", bean.getUploadedFileName(file("dir/a.txt"), 3));
        assertEquals("a.txt", bean.uploadSameName(file("C:\\dir\\a.txt"), dir.getPath()));
        assertEquals("content of C:\\dir\\a.txt", read(dir, "a.txt"));
    }

    @Test
    void failedUploadRaisesJboExceptionWithBundleText() throws Exception {
        // A plain file's path cannot serve as the target folder, so each upload variant is
        // expected to throw a JboException carrying the error.uploadFile text of the
        // CommonMessages bundle.
        String notAFolder = write(dir, "plain.txt", "").getPath();
        String text = ResourceBundle.getBundle("com.sd.util.common.CommonMessages").getString("error.uploadFile");
        assertEquals(text, assertThrows(JboException.class,
                () -> bean.uploadFileChangeListener(changed(file("a.txt")), notAFolder)).getMessage());
        assertEquals(text, assertThrows(JboException.class,
                () -> bean.uploadFileChangeListenerSameFileName(changed(file("a.txt")), notAFolder)).getMessage());
        assertEquals(text, assertThrows(JboException.class,
                () -> bean.multipleUploadFileChangeListenerSameFileName(changed(Arrays.asList(file("a.txt"))), notAFolder)).getMessage());

        // This stream fails on the first read; the bean must still close it and report the same
        // bundle text.
        final Tracked failing = new Tracked(new InputStream() {
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        });
        UploadedFile unreadable = new Host.Upload("scan.pdf", new byte[0]) {
            public InputStream getInputStream() {
                return failing;
            }
        };
        assertEquals(text, assertThrows(JboException.class, () -> bean.createBlobDomain(unreadable)).getMessage());
        assertTrue(failing.closed);
    }

    @Test
    void unknownSearchItemLeavesCriteriaAsTheyWere() {
        AttributeCriterion name = criterion("Name", "old");
        AttributeCriterion salary = criterion("Salary", 1, 2);
        RichQuery rq = query(name, salary);
        // No criterion is named Missing, so both the single-value form and the between form leave
        // every criterion as it was.
        bean.setTableFilterCriteria("Missing", "x", rq);
        bean.setTableFilterCriteriaBetween("Missing", 5, 6, rq);
        assertEquals(Arrays.asList("old"), name.getValues());
        assertEquals(Arrays.asList(1, 2), salary.getValues());
    }
}
