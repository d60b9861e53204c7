// Stand-in for Oracle ADF's oracle.jbo.domain.BlobDomain: bytes held in memory.
package oracle.jbo.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class BlobDomain {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public OutputStream getBinaryOutputStream() throws SQLException {
        return bytes;
    }

    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
