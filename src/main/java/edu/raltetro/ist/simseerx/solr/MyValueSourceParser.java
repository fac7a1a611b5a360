/*
 * Solr function-query parser that ignores the query and returns a MyValueSource built from the
 * fixed string "hello".
 */
package edu.raltetro.ist.simseerx.solr;

import org.apache.http.ParseException;
import org.apache.lucene.queries.function.ValueSource;
import org.apache.solr.search.FunctionQParser;
import org.apache.solr.search.ValueSourceParser;

public class MyValueSourceParser extends ValueSourceParser {
    
    public ValueSource parse(FunctionQParser qParser) throws ParseException {
        return new MyValueSource("hello");
    }
}
