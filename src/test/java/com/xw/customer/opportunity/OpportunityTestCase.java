package com.xw.customer.opportunity;

import com.xw.customer.AppTestCase;

/**
 * The opportunities part's tests: logged in with the example account (王晓明, 北京), screens
 * opened the way the app opens them.
 */
abstract class OpportunityTestCase extends AppTestCase {
}
