package com.eldavo.cn.network.bean
