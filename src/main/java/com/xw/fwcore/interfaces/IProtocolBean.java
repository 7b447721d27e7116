package com.xw.fwcore.interfaces;

/**
 * A bean of the server protocol, filled from the JSON of an answer.
 */
public interface IProtocolBean {
}
