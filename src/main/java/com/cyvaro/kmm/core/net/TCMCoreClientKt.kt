package com.cyvaro.kmm.core.net
