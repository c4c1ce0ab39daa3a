/*
 * Declares the document API: a module name, three action-name constants, and two methods returning
 * document categories and documents as ListData of SociaxItem, each able to throw ApiException.
 */
package com.melbeno.sociax.api;

import com.melbeno.sociax.exception.ApiException;
import com.melbeno.sociax.modle.ListData;
import com.melbeno.sociax.modle.SociaxItem;

public interface ApiDocument{
	static final String MOD_NAME = "Document";
	static final String CATEGORY_LIST = "getDocumentCategoryList";
	static final String MY_DOCUMEN_LIST = "getMyDocumenList";
	static final String ALL_DOCUMENTLIST = "getAllDocumentList";	
	
	
	ListData<SociaxItem> getDocumentCategoryList() throws ApiException;
	ListData<SociaxItem> getDocumentList() throws ApiException;
	
}
