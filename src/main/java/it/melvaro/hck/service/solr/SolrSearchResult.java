package it.melvaro.hck.service.solr;

import java.util.List;

/**
 * One page of a search on the fund's facility index.
 */
public class SolrSearchResult<T> {

    public List<T> items;
}
