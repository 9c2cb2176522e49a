package com.ew.intl.logic;

/**
 * The name the request layer uses for the SDK's process-wide helpers; they live in
 * AccountRepository.
 */
public class SdkManager extends AccountRepository {
}
