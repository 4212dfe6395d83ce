package com.vallenor.library.util;

public final class r
{
}
