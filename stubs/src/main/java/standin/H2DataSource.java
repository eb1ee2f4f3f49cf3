// Stand-in Jira's database: H2 in memory, as a data source that Active Objects can take.
package standin;

import net.java.ao.DisposableDataSource;
import org.h2.jdbcx.JdbcDataSource;

public class H2DataSource extends JdbcDataSource implements DisposableDataSource {
    H2DataSource(String name) {
        setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        setUser("sa");
    }

    @Override
    public void dispose() {
        // the in-memory database goes with the JVM
    }
}
