package com.galsalin.emv.adsl.wo;
